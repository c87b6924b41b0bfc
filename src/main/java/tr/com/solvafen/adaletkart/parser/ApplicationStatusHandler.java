/*
 * Captures the text of the Bilgi_BasvuruDurumuResult element as a string for getStatus.
 * startElement clears the buffer, characters appends to it, and endElement copies it out when that
 * element closes.
 */
package tr.com.solvafen.adaletkart.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ApplicationStatusHandler extends DefaultHandler {

	private String text;

	/**
	 * Stays an empty string when the response has no matching element.
	 */
	private String status = "";

	public String getStatus() {
		return status;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text = text + new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		if (qName.equalsIgnoreCase("Bilgi_BasvuruDurumuResult")) {
			status = text;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text = "";
	}
}
