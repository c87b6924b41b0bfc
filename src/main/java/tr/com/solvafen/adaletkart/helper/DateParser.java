/*
 * Parses a "yyyy-MM-dd'T'HH:mm:ss" text once, at construction, and then returns its date part or
 * its time part. Parsing and formatting both use the default time zone, so the clock time is kept
 * as given.
 */
package tr.com.solvafen.adaletkart.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateParser {
    Date date = null;

    SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat localDateFormat = new SimpleDateFormat("dd-MM-yyyy");
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

    /**
     * Throws ParseException when the text does not begin with that pattern.
     */
    public DateParser(String date) throws ParseException {
        this.date = dateTimeFormat.parse(date);
    }

    public String formatDate() {
        return dateFormat.format(this.date);
    }

    public String formatTime() {
        return timeFormat.format(this.date);
    }
}
