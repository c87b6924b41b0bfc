package tr.com.solvafen.adaletkart.model;

/**
 * Plain holder for the housing answer; the role is the housing info text.
 */
public class HousingInfo {
    private String status;
    private String statusText;
    private String role;
    private String campaign;

    public String getStatus() {
        return status;
    }

    public String getRole() {
        return role;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setHousingInfo(String housingInfo) {
        this.role = housingInfo;
    }

    public void setHousingCampaign(String housingCampaign) {
        this.campaign = housingCampaign;
    }
}
