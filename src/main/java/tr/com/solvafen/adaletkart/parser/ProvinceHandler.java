/*
 * Collects Temp records into a ProvinceList. Plaka and IL texts are held during each record and
 * added together when Temp closes.
 */
package tr.com.solvafen.adaletkart.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tr.com.solvafen.adaletkart.model.ProvinceList;

public class ProvinceHandler extends DefaultHandler {

	private String text;

	private String plate, province;

	private ProvinceList province2 = new ProvinceList();

	public ProvinceList getProvince() {
		return province2;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text = text + new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		if (qName.equalsIgnoreCase("Temp")) {
			// addProvince takes the name first and the plate second, the reverse of the field
			// declaration order.
			province2.addProvince(province, plate);
		} else if (qName.equalsIgnoreCase("Plaka")) {
			plate = text;
		} else if (qName.equalsIgnoreCase("IL")) {
			province = text;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text = "";

		// Resetting both fields at each Temp start keeps a record without Plaka or IL from
		// inheriting the previous record's value.
		if (qName.equalsIgnoreCase("Temp")) {
			plate = "";
			province = "";
		}
	}
}
