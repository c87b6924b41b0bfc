/*
 * Builds a TransactionList from repeated Temp records. The texts of ID, Tarih, Tip, Aciklama and
 * Tutar are held in fields during each Temp, and its end tag adds them as one transaction, with
 * the amount kept as text.
 */
package tr.com.solvafen.adaletkart.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tr.com.solvafen.adaletkart.model.TransactionList;

public class PaymentHandler extends DefaultHandler {

	private String text;

	private String id, date, type, description, amount;

	private TransactionList payment = new TransactionList();

	public TransactionList getPayment() {
		return payment;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text = text + new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		if (qName.equalsIgnoreCase("Temp")) {
			// Temp is matched first; its end tag uses only the held fields and ignores the buffer.
			payment.addTransaction(id, date, type, description, amount);
		} else if (qName.equalsIgnoreCase("ID")) {
			id = text;
		} else if (qName.equalsIgnoreCase("Tarih")) {
			date = text;
		} else if (qName.equalsIgnoreCase("Tip")) {
			type = text;
		} else if (qName.equalsIgnoreCase("Aciklama")) {
			description = text;
		} else if (qName.equalsIgnoreCase("Tutar")) {
			amount = text;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text = "";

		// Fields are cleared at each Temp start, so a record with a missing child gets an empty
		// string rather than the value left from the record before.
		if (qName.equalsIgnoreCase("Temp")) {
			id = "";
			date = "";
			type = "";
			description = "";
			amount = "";
		}
	}
}
