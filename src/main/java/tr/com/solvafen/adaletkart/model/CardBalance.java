package tr.com.solvafen.adaletkart.model;

/**
 * Plain holder for a card's number and balance with the amounts loaded and spent; the setters do
 * no check.
 */
public class CardBalance {
    private String cardNo;
    /**
     * The amounts are doubles, so decimal values may round. balance is stored as given and never
     * computed from loaded and spent.
     */
    private double balance;
    private double loaded;
    private double spent;

    public double getBalance() {
        return balance;
    }

    public double getSpent() {
        return spent;
    }

    public String getCardNo() {
        return cardNo;
    }

    public double getLoaded(){ return loaded; }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setSpent(double spent) {
        this.spent = spent;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * Accepts the credit and discards it; nothing is stored.
     */
    public void setCredit(String credit) {

    }

    public void setLoaded(double loaded){
        this.loaded = loaded;
    }
}
