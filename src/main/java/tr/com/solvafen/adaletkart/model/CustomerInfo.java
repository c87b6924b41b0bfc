package tr.com.solvafen.adaletkart.model;

/**
 * Holds the GSM number from a person's info; the device id is not kept.
 */
public class CustomerInfo {
    private String gsm;

    public String getGsm() {
        return gsm;
    }

    /**
     * Accepts a value and discards it.
     */
    public void setDeviceId(String deviceId) {

    }

    /**
     * gsm is the only value this object keeps.
     */
    public void setGsm(String gsm) {
        this.gsm = gsm;
    }
}
