package tr.com.solvafen.adaletkart.model;

import java.util.ArrayList;

/**
 * Keeps notes in insertion order; getNotes returns the live list, so callers can change it.
 */
public class NoteStore {
    private ArrayList<Note> notes = new ArrayList<>();

    /**
     * Any argument may be null; no check is made.
     */
    public void addNote(String title, String body, String author) {
        Note n = new Note(title, body, author);
        notes.add(n);
    }

    public ArrayList<Note> getNotes() {
        return notes;
    }


    public class Note {
        private String title;
        private String body;
        private String author;

        public Note(String title, String body, String author) {
            this.title = title;
            this.body = body;
            this.author = author;
        }

        public String getAuthor() {
            return author;
        }

        public String getBody() {
            return body;
        }

        public String getTitle() {
            return title;
        }
    }
}
