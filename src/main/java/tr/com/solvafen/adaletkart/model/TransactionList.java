package tr.com.solvafen.adaletkart.model;

import java.util.ArrayList;

/**
 * Keeps transactions in insertion order; getTransactions returns the live list.
 */
public class TransactionList {
    private ArrayList<Transaction> transactions = new ArrayList<>();

    /**
     * Id must parse as an integer and amount as a double, or NumberFormatException is thrown
     * before anything is added.
     */
    public void addTransaction(String id, String date, String type, String description, String amount) {
        Transaction t = new Transaction(id, date, type, description, amount);
        transactions.add(t);
    }

    public ArrayList<Transaction> getTransactions() {
        return transactions;
    }

    /**
     * This is an inner class that keeps date, type and description as given and stores the amount
     * as a primitive double.
     */
    public class Transaction {
        private String date;
        private String type;
        private String description;
        private double amount;

        public Transaction(Integer id, String date, String type, String description, Double amount) {
            // The id is unboxed, so null throws, but it is not stored; a transaction has no id.
            int i = id;
            this.date = date;
            this.type = type;
            this.description = description;
            // Unboxing throws NullPointerException on a null amount, so this constructor never
            // yields a transaction without one.
            this.amount = amount;
        }

        public Transaction(String id, String date, String type, String description, String amount) {
            // Double.valueOf accepts forms such as "150.5" or "1e2". A comma decimal such as
            // "150,50" throws NumberFormatException.
            this(Integer.valueOf(id), date, type, description, Double.valueOf(amount));
        }

        public String getDescription() {
            return description;
        }

        public String getDate() {
            return date;
        }

        public String getType() {
            return type;
        }

        public double getAmount() {
            return amount;
        }
    }
}
