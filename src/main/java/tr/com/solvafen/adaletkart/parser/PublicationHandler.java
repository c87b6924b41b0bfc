/*
 * Reads a single publication detail into an AdvantageDetail. When each element closes, Baslik and
 * Detay are stored as text and Yayin_Okunma as a long.
 */
package tr.com.solvafen.adaletkart.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tr.com.solvafen.adaletkart.model.AdvantageDetail;

public class PublicationHandler extends DefaultHandler {

	private String text;

	private AdvantageDetail publication = new AdvantageDetail();

	public AdvantageDetail getPublication() {
		return publication;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text = text + new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		if (qName.equalsIgnoreCase("Baslik")) {
			publication.setTitle(text);
		} else if (qName.equalsIgnoreCase("Detay")) {
			publication.setDetail(text);
		} else if (qName.equalsIgnoreCase("Yayin_Okunma")) {
			// Long.valueOf turns "42" into 42, but throws NumberFormatException for an empty or
			// non-numeric count such as "1.5".
			publication.setReadCount(Long.valueOf(text));
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text = "";
	}
}
