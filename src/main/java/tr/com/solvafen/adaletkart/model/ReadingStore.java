package tr.com.solvafen.adaletkart.model;

import java.util.ArrayList;

/**
 * Keeps items in insertion order; getReadings returns the live list, so callers can change it.
 */
public class ReadingStore {
    private ArrayList<Item> readings = new ArrayList<>();

    /**
     * The value and timestamp strings must parse as integer and long, or construction throws
     * NumberFormatException.
     */
    public void addReading(String value, String label, String timestamp, String meta) {
        Item r = new Item(value, label, timestamp, meta);
        readings.add(r);
    }

    public ArrayList<Item> getReadings() {
        return readings;
    }

    public class Item {
        private String name;
        private int id;

        public Item(Integer value, String label, Long timestamp, String meta) {
            this.id = value;
            this.name = label;
            // The timestamp is unboxed only, so a null timestamp throws here; the value is not
            // kept.
            timestamp.longValue();
        }

        public Item(String value, String label, String timestamp, String meta) {
            this(Integer.valueOf(value), label, Long.valueOf(timestamp), meta);
        }

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }
}
