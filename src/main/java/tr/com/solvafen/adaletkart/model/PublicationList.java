package tr.com.solvafen.adaletkart.model;

import java.util.ArrayList;

/**
 * Keeps publications in insertion order; getPublications returns the live list, so callers can
 * change it.
 */
public class PublicationList {
    private ArrayList<Publication> publications = new ArrayList<>();

    /**
     * The id and read count strings must parse as integer and long, or construction throws
     * NumberFormatException.
     */
    public void addPublication(String id, String title, String readCount, String date) {
        Publication p = new Publication(id, title, readCount, date);
        publications.add(p);
    }

    public ArrayList<Publication> getPublications() {
        return publications;
    }

    /**
     * This is an inner class that keeps only the title and id. The date is accepted and dropped.
     */
    public class Publication {
        private String title;
        private int id;

        public Publication(Integer id, String title, Long readCount, String date) {
            // Unboxing a null id throws NullPointerException before anything is assigned.
            this.id = id;
            this.title = title;
            // The read count is unboxed only, so a null read count throws here; it is not kept.
            readCount.longValue();
        }

        public Publication(String id, String title, String readCount, String date) {
            // Both strings are parsed before delegating, so "7" and "1500" work, while "7.0" or ""
            // throw NumberFormatException.
            this(Integer.valueOf(id), title, Long.valueOf(readCount), date);
        }

        public String getTitle() {
            return title;
        }

        public int getId() {
            return id;
        }
    }
}
