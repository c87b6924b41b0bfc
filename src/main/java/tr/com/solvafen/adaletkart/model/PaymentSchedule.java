/*
 * Builds an ordered payment schedule by appending one Payment per addPayment call. Amount, day and
 * period stay text, so nothing is parsed here.
 */
package tr.com.solvafen.adaletkart.model;

import java.util.ArrayList;

/**
 * Keeps payments in insertion order; getPayments returns the live list, so callers can change it.
 */
public class PaymentSchedule {
    private ArrayList<Payment> payments = new ArrayList<>();

    /**
     * The arguments pass to the Payment constructor in the same order (amount, day, then period)
     * and are stored without a check.
     */
    public void addPayment(String amount, String day, String period) {
        Payment p = new Payment(amount, day, period);
        payments.add(p);
    }

    public ArrayList<Payment> getPayments() {
        return payments;
    }


    public class Payment {
        private String amount;
        private String day;
        private String period;

        public Payment(String amount, String day, String period) {
            this.amount = amount;
            this.day = day;
            this.period = period;
        }

        public String getPeriod() {
            return period;
        }

        public String getDay() {
            return day;
        }

        public String getAmount() {
            return amount;
        }
    }
}
