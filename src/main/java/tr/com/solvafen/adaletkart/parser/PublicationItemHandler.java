/*
 * Builds a PublicationList from Temp records. ID, Baslik, Yayin_Okunma and Yayin_BasTarih are held
 * as strings while a record is open and added together when its Temp element closes.
 */
package tr.com.solvafen.adaletkart.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tr.com.solvafen.adaletkart.model.PublicationList;

public class PublicationItemHandler extends DefaultHandler {

	private String text;

	private String id, title, readCount, date;

	private PublicationList item = new PublicationList();

	public PublicationList getItem() {
		return item;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text = text + new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		// The read count is passed on unparsed here, so a non-numeric value does not stop this
		// parse.
		if (qName.equalsIgnoreCase("Temp")) {
			item.addPublication(id, title, readCount, date);
		} else if (qName.equalsIgnoreCase("ID")) {
			id = text;
		} else if (qName.equalsIgnoreCase("Baslik")) {
			title = text;
		} else if (qName.equalsIgnoreCase("Yayin_Okunma")) {
			readCount = text;
		} else if (qName.equalsIgnoreCase("Yayin_BasTarih")) {
			date = text;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text = "";

		// The per-record reset keeps missing fields empty instead of carrying over the previous
		// record's values.
		if (qName.equalsIgnoreCase("Temp")) {
			id = "";
			title = "";
			readCount = "";
			date = "";
		}
	}
}
