package tr.com.solvafen.adaletkart.helper;

/**
 * Oturum bilgileri ve token gibi bilgilerin tutulduğu class
 */
public class SessionState {
    /**
     * A single process-wide instance, created lazily in getInstance.
     */
    private static SessionState instance;
    private String email;
    private String sessionKey;
    private String refreshToken;
    private String authToken;
    private String city;
    private String district;
    private String role;
    private String name;
    private String password;
    /**
     * Initial status. TokenReceiver also resets the status to this value after a failed fetch.
     */
    private String status = "FIRST_GET";
    private String lastUpdate;
    private String userId;
    private int retryCount = 0;
    private int attempts = 0;
    private boolean loggedIn = false;

    private SessionState() {

    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The field setters
     * themselves are not synchronized.
     */
    public static synchronized SessionState getInstance() {
        if (instance == null){
            instance = new SessionState();
        }
        return instance;
    }

    public void setLastUpdate(String lastUpdate){
        this.lastUpdate = lastUpdate;
    }

    public void setSessionKey(String sessionKey){
        this.sessionKey = sessionKey;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setReservedText(String reservedText) {

    }

    public void setReservedFlag(boolean reservedFlag) {

    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Clears the identity fields only. Tokens, session key, city, district and role are kept.
     */
    public void logout(){
        loggedIn = false;
        setUserId("");
        setReservedText("");
        setName("");
        setPassword("");
        setEmail("");
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getUserId(){
        return userId;
    }

    public String getRole() {
        return role;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getAttempts() {
        return attempts;
    }

    public String getPassword() {
        return password;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getStatus() {
        return status;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setReservedNote(String reservedNote) {

    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setUserId(String id){
        this.userId = id;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setRole(String role) {
        this.role = role;
    }

}
