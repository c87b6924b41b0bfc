/*
 * Maps one card balance response onto a CardBalance. Text between a start tag and its end tag is
 * gathered in a buffer, and each matching closing tag copies it into the card. Yuklenen, Harcanan
 * and Bakiye are parsed as doubles; the other fields stay strings.
 */
package tr.com.solvafen.adaletkart.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tr.com.solvafen.adaletkart.model.CardBalance;

public class CardBalanceHandler extends DefaultHandler {

	private String text;

	private CardBalance card = new CardBalance();

	public CardBalance getCard() {
		return card;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text = text + new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		// One CardBalance is filled per parse, and a repeated element overwrites the earlier value.
		if (qName.equalsIgnoreCase("Kredi")) {
			card.setCredit(text);
		} else if (qName.equalsIgnoreCase("Kart_No")) {
			card.setCardNo(text);
		} else if (qName.equalsIgnoreCase("Yuklenen")) {
			// Double.valueOf rejects empty or non-numeric text with NumberFormatException. It
			// expects a dot decimal, so "12.50" becomes 12.5, while a comma decimal such as
			// "12,50" fails.
			card.setLoaded(Double.valueOf(text));
		} else if (qName.equalsIgnoreCase("Harcanan")) {
			card.setSpent(Double.valueOf(text));
		} else if (qName.equalsIgnoreCase("Bakiye")) {
			card.setBalance(Double.valueOf(text));
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text = "";
	}
}
