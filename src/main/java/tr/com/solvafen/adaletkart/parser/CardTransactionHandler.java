/*
 * Builds a single CardTransaction from SAX events by buffering each element's character data. On
 * the closing tag, the buffer goes into the field named by the element. Tutar is parsed as a
 * double and Terminal_ID as an integer; the rest are kept as strings.
 */
package tr.com.solvafen.adaletkart.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tr.com.solvafen.adaletkart.model.CardTransaction;

public class CardTransactionHandler extends DefaultHandler {

	private String text;

	private CardTransaction transaction = new CardTransaction();

	public CardTransaction getTransaction() {
		return transaction;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text = text + new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		// Every match writes into the single CardTransaction, so repeated elements overwrite earlier
		// values.
		if (qName.equalsIgnoreCase("Kredi")) {
			transaction.setCredit(text);
		} else if (qName.equalsIgnoreCase("Kart_No")) {
			transaction.setCardNo(text);
		} else if (qName.equalsIgnoreCase("IslemTip")) {
			transaction.setType(text);
		} else if (qName.equalsIgnoreCase("Tarih")) {
			transaction.setDate(text);
		} else if (qName.equalsIgnoreCase("Aciklama")) {
			transaction.setDescription(text);
		} else if (qName.equalsIgnoreCase("Tutar")) {
			// Both numeric conversions throw NumberFormatException on empty or malformed text, so
			// a blank Tutar or Terminal_ID aborts the parse instead of leaving the field unset.
			transaction.setAmount(Double.valueOf(text));
		} else if (qName.equalsIgnoreCase("Terminal_ID")) {
			// Integer.valueOf accepts only whole numbers within int range, so "12.0" or a value
			// above 2147483647 fails.
			transaction.setTerminalId(Integer.valueOf(text));
		} else if (qName.equalsIgnoreCase("TerminalBilgi")) {
			transaction.setTerminalInfo(text);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text = "";
	}
}
