package tr.com.solvafen.adaletkart.model;

import java.util.ArrayList;

/**
 * Keeps labels in insertion order; getLabels returns the live list.
 */
public class LabelStore {
    private ArrayList<Label> labels = new ArrayList<>();

    /**
     * Arguments are text then number, while the Label constructor takes number then text.
     */
    public void addLabel(String text, String number) {
        Label l = new Label(number, text);
        labels.add(l);
    }

    /**
     * Returns texts in list order; an empty store gives an empty array.
     */
    public String[] getLabelTexts() {
        String[] ret = new String[labels.size()];
        for (int i = 0; i < labels.size(); i++) {
            ret[i] = labels.get(i).getText();
        }
        return ret;
    }

    public ArrayList<Label> getLabels() {
        return labels;
    }

    public class Label {
        private int number;
        private String text;

        public Label(Integer number, String text) {
            this.number = number;
            this.text = text;
        }

        /**
         * Throws NumberFormatException unless number is a plain integer string such as "12".
         */
        public Label(String number, String text) {
            this(Integer.valueOf(number), text);
        }

        public String getText() {
            return text;
        }

        public int getNumber() {
            return number;
        }
    }
}
