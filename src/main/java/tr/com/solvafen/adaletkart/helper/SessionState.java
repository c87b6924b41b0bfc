/*
 * Holds the app's session data in one lazily created, in-memory instance that every caller shares,
 * so a value set in one place is read in another. Only getInstance is synchronized; the getters
 * and setters are plain field accesses.
 */
package tr.com.solvafen.adaletkart.helper;

/**
 * Oturum bilgileri ve token gibi bilgilerin tutulduğu class
 */
public class SessionState {
    /**
     * Created on the first getInstance call and kept for the life of the process. Nothing here
     * writes the fields to storage.
     */
    private static SessionState instance;
    /**
     * Every String field starts as null until its setter runs, except clientToken.
     */
    private String gsm;
    private String pushUserId;
    private String androidId;
    private String topUpCardNo;
    private String paymentUrl;
    private String sessionId;
    private String housingInfo;
    private String name;
    private String surname;
    /**
     * Initial client token. TokenReceiver also resets the token to this value after a failed fetch.
     */
    private String clientToken = "FIRST_GET";
    private String smsApprovalNo;
    private String userId;
    /**
     * Two separate counters that start at zero. This class only stores them and changes them only
     * through their setters.
     */
    private int retryCount = 0;
    private int attempts = 0;
    /**
     * Stays false until setLoggedIn(true) is called; logout sets it back to false.
     */
    private boolean loggedIn = false;

    private SessionState() {

    }

    /**
     * Synchronized so that two threads making the first call still get the same instance.
     */
    public static synchronized SessionState getInstance() {
        if (instance == null){
            instance = new SessionState();
        }
        return instance;
    }

    public void setSmsApprovalNo(String smsApprovalNo){
        this.smsApprovalNo = smsApprovalNo;
    }

    public void setPushUserId(String pushUserId){
        this.pushUserId = pushUserId;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setPassword(String password) {

    }

    public void setSmsReceiverRegistered(boolean smsReceiverRegistered) {

    }

    public void setSurname(String surname) {
        this.surname = surname;
    }

    public void setTopUpCardNo(String topUpCardNo) {
        this.topUpCardNo = topUpCardNo;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    /**
     * Clears the identity fields only. Tokens, push user id, payment URL, session id and housing info
     * are kept.
     */
    public void logout(){
        // The identity fields are set to empty strings, not null, so their getters return "" after
        // logout.
        loggedIn = false;
        setUserId("");
        setPassword("");
        setName("");
        setSurname("");
        setGsm("");
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getGsm() {
        return gsm;
    }

    public String getName() {
        return name;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId(){
        return userId;
    }

    public String getHousingInfo() {
        return housingInfo;
    }

    public String getSmsApprovalNo() {
        return smsApprovalNo;
    }

    public String getPushUserId() {
        return pushUserId;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getAttempts() {
        return attempts;
    }

    public String getSurname() {
        return surname;
    }

    public String getTopUpCardNo() {
        return topUpCardNo;
    }

    public String getClientToken() {
        return clientToken;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setPaymentResult(String paymentResult) {

    }

    public void setGsm(String gsm) {
        this.gsm = gsm;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setUserId(String id){
        this.userId = id;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setHousingInfo(String housingInfo) {
        this.housingInfo = housingInfo;
    }

}
