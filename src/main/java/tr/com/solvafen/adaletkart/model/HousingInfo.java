/*
 * Keeps the four fields of one housing answer, each filled by its own setter. Only status and
 * housing info can be read back, and a field stays null until its setter runs.
 */
package tr.com.solvafen.adaletkart.model;

/**
 * Plain holder for the housing answer.
 */
public class HousingInfo {
    private String status;
    private String statusText;
    private String housingInfo;
    private String campaign;

    public String getStatus() {
        return status;
    }

    public String getHousingInfo() {
        return housingInfo;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public void setHousingInfo(String housingInfo) {
        this.housingInfo = housingInfo;
    }

    public void setHousingCampaign(String housingCampaign) {
        this.campaign = housingCampaign;
    }
}
