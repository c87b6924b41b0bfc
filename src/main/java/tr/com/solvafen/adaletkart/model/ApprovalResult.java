package tr.com.solvafen.adaletkart.model;

/**
 * Plain holder for the SMS send answer: result code, approval number and status text.
 */
public class ApprovalResult {
    private String resultCode;
    private String approvalNo;
    private String message;

    public String getResultCode() {
        return resultCode;
    }

    public String getApprovalNo() {
        return approvalNo;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The setter names differ from the getters: setResult feeds getResultCode and setStatusText
     * feeds getMessage.
     */
    public void setResult(String result) {
        this.resultCode = result;
    }

    public void setApprovalNo(String approvalNo) {
        this.approvalNo = approvalNo;
    }

    public void setStatusText(String statusText) {
        this.message = statusText;
    }
}
