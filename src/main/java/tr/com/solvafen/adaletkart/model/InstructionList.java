package tr.com.solvafen.adaletkart.model;

import java.util.ArrayList;

/**
 * Keeps instructions in insertion order; getItems returns the live list.
 */
public class InstructionList {
    private ArrayList<Instruction> items = new ArrayList<>();

    public void addInstruction(String id, String date, String cardInfo, String minAmount, String loadAmount, String info) {
        Instruction i = new Instruction(id, date, cardInfo, minAmount, loadAmount, info);
        items.add(i);
    }

    public ArrayList<Instruction> getItems() {
        return items;
    }

    public class Instruction {
        private String id;
        private String title;
        private String description;
        private String caption;
        private String note;
        private String html;

        public Instruction(String id, String title, String description, String caption, String note, String html) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.caption = caption;
            this.note = note;
            this.html = html;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getCaption() {
            return caption;
        }

        public String getNote() {
            return note;
        }

        public String getHtml() {
            return html;
        }
    }
}
