/*
 * Reads the IletisimResult element as a long, exposed through getResult. Each start tag clears the
 * buffer and characters fills it until the element closes.
 */
package tr.com.solvafen.adaletkart.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class CommunicationResultHandler extends DefaultHandler {

	private String text;

	private long result = 0;

	public long getResult() {
		return result;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text = text + new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		if (qName.equalsIgnoreCase("IletisimResult")) {
			// Empty or non-numeric text makes Long.valueOf throw NumberFormatException. When the
			// element never appears, result keeps its initial 0.
			result = Long.valueOf(text);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text = "";
	}
}
