/*
 * Collects instructions: addInstruction builds one Instruction from six strings and appends it.
 * getItems hands out that same list, so items stay in the order they were added.
 */
package tr.com.solvafen.adaletkart.model;

import java.util.ArrayList;

/**
 * Keeps instructions in insertion order; getItems returns the live list.
 */
public class InstructionList {
    private ArrayList<Instruction> items = new ArrayList<>();

    /**
     * The arguments reach the constructor in the same order. None is parsed or checked, so null or
     * empty strings are stored as given, and bad numbers never throw here.
     */
    public void addInstruction(String id, String date, String cardInfo, String minAmount, String loadAmount, String info) {
        Instruction i = new Instruction(id, date, cardInfo, minAmount, loadAmount, info);
        items.add(i);
    }

    public ArrayList<Instruction> getItems() {
        return items;
    }

    /**
     * Instruction is an inner class, so each one is tied to the list that made it, and outside
     * code needs an InstructionList instance to build one.
     */
    public class Instruction {
        private String id;
        private String date;
        private String cardInfo;
        private String minAmount;
        private String loadAmount;
        private String info;

        public Instruction(String id, String date, String cardInfo, String minAmount, String loadAmount, String info) {
            this.id = id;
            this.date = date;
            this.cardInfo = cardInfo;
            this.minAmount = minAmount;
            this.loadAmount = loadAmount;
            this.info = info;
        }

        public String getDate() {
            return date;
        }

        public String getCardInfo() {
            return cardInfo;
        }

        public String getMinAmount() {
            return minAmount;
        }

        public String getLoadAmount() {
            return loadAmount;
        }

        public String getInfo() {
            return info;
        }
    }
}
