package tr.com.solvafen.adaletkart.model;

/**
 * Plain holder for one labelled value with a min and max; the setters do no range check, so value
 * may fall outside min..max.
 */
public class Reading {
    private String label;
    private double value;
    private double min;
    private double max;

    public double getValue() {
        return value;
    }

    public double getMax() {
        return max;
    }

    public String getLabel() {
        return label;
    }

    public double getMin(){ return min; }

    public void setValue(double value) {
        this.value = value;
    }

    public void setMax(double max) {
        this.max = max;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * Accepts a note and discards it; nothing is stored.
     */
    public void setNote(String note) {

    }

    public void setMin(double min){
        this.min = min;
    }
}
