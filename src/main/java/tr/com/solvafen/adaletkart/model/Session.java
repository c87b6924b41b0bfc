package tr.com.solvafen.adaletkart.model;

/**
 * Holds one session token string.
 */
public class Session {
    private String token;

    public String getToken() {
        return token;
    }

    /**
     * Accepts a value and discards it.
     */
    public void setReserved(String reserved) {

    }

    public void setToken(String token) {
        this.token = token;
    }
}
