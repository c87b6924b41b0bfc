/*
 * SAX content handler that keeps the character data gathered since the latest element start and,
 * when an element named TL_Yukle_UCDResult (in any case) closes, stores it as the result, which
 * stays empty otherwise.
 */
package tr.com.solvafen.adaletkart.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ElementTextHandler extends DefaultHandler {

	private String result = "";
	private String text;

	public String getResult() {
		return result;
	}

	// element text
	@Override
	public void characters(char[] ch, int start, int length) {
		text = text + new String(ch, start, length);
	}

	// element end
	@Override
	public void endElement(String uri, String localName, String qName) {
		if (qName.equalsIgnoreCase("TL_Yukle_UCDResult"))
			result = text;
	}

	// element start
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text = "";
	}

}
