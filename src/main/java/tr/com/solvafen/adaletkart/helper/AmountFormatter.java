/*
 * Formats one stored double with digit grouping and exactly two decimals, using the default
 * locale's separators.
 */
package tr.com.solvafen.adaletkart.helper;

import java.text.DecimalFormat;

public class AmountFormatter {
    DecimalFormat formatter = new DecimalFormat("#,##0.00");
    double amount;

    public AmountFormatter(double amount){
        this.amount = amount;
    }

    public String format(){
        return formatter.format(amount);
    }
}
