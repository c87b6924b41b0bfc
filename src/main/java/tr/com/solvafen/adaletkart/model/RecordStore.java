package tr.com.solvafen.adaletkart.model;

import java.util.ArrayList;

/**
 * Keeps records in insertion order; getRecords returns the live list.
 */
public class RecordStore {
    private ArrayList<Record> records = new ArrayList<>();

    /**
     * Number must parse as an integer and amount as a double, or NumberFormatException is thrown
     * before anything is added.
     */
    public void addRecord(String number, String code, String title, String detail, String amount) {
        Record r = new Record(number, code, title, detail, amount);
        records.add(r);
    }

    public ArrayList<Record> getRecords() {
        return records;
    }

    public class Record {
        private String code;
        private String title;
        private String detail;
        private double amount;

        public Record(Integer number, String code, String title, String detail, Double amount) {
            // The number is unboxed, so null throws, but it is not stored; a record has no number.
            int i = number;
            this.code = code;
            this.title = title;
            this.detail = detail;
            this.amount = amount;
        }

        public Record(String number, String code, String title, String detail, String amount) {
            this(Integer.valueOf(number), code, title, detail, Double.valueOf(amount));
        }

        public String getDetail() {
            return detail;
        }

        public String getCode() {
            return code;
        }

        public String getTitle() {
            return title;
        }

        public double getAmount() {
            return amount;
        }
    }
}
