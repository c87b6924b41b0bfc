package tr.com.solvafen.adaletkart.model;

import java.util.ArrayList;

/**
 * Keeps codes in insertion order; getCodes returns the live list.
 */
public class CodeStore {

    private ArrayList<Code> codes = new ArrayList<>();

    /**
     * Number must parse as an integer, or NumberFormatException is thrown and nothing is added.
     */
    public void addCode(String number, String value) {
        Code l = new Code(number, value);
        codes.add(l);
    }

    /**
     * Returns values in list order; an empty store gives an empty array.
     */
    public String[] getCodeValues() {
        String[] ret = new String[codes.size()];
        for (int i = 0; i < codes.size(); i++) {
            ret[i] = codes.get(i).getValue();
        }
        return ret;
    }

    public ArrayList<Code> getCodes() { return codes; }

    public class Code {
        private int number;

        private String value;

        public Code(Integer number, String value) {
            this.number = number;
            this.value = value;
        }

        public Code(String number, String value) {
            this(Integer.valueOf(number), value);
        }

        public int getNumber() {
            return number;
        }

        public String getValue() { return value; }
    }
}
