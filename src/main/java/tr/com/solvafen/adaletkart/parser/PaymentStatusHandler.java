/*
 * Captures the Islem_Odeme_SorResult element's text as a string for getResult. The buffer is
 * cleared at each start tag and extended by characters.
 */
package tr.com.solvafen.adaletkart.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class PaymentStatusHandler extends DefaultHandler {

	private String text;

	private String result = "";

	public String getResult() {
		return result;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text = text + new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		if (qName.equalsIgnoreCase("Islem_Odeme_SorResult")) {
			// If the element never appears, result stays the empty string it was initialised with.
			result = text;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text = "";
	}
}
