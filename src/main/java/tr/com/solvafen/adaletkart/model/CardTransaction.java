package tr.com.solvafen.adaletkart.model;

/**
 * Plain holder for one card transaction's fields.
 */
public class CardTransaction {
    private String cardNo;
    private String type;
    /**
     * date is kept as text and never parsed.
     */
    private String date;
    private String description;
    /**
     * amount is a double, so decimal amounts may round.
     */
    private double amount;
    private String terminalInfo;

    public String getDescription() {
        return description;
    }

    public String getType() {
        return type;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getDate() {
        return date;
    }

    public String getTerminalInfo() {
        return terminalInfo;
    }

    public double getAmount() {
        return amount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Accepts the credit and discards it.
     */
    public void setCredit(String credit) {

    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * terminalInfo is the only terminal field kept, because setTerminalId stores nothing.
     */
    public void setTerminalInfo(String terminalInfo) {
        this.terminalInfo = terminalInfo;
    }

    /**
     * Accepts the terminal id and discards it; the transaction has no field for it.
     */
    public void setTerminalId(int terminalId) {

    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
