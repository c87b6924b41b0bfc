/*
 * Turns a sequence of Temp records into a DistrictList. ID and ILCE texts are held in fields while
 * a Temp element is open, and its closing tag adds the pair to the list in document order.
 */
package tr.com.solvafen.adaletkart.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tr.com.solvafen.adaletkart.model.DistrictList;

public class DistrictHandler extends DefaultHandler {

	private String text;

	private String id, district;

	private DistrictList district2 = new DistrictList();

	public DistrictList getDistrict() {
		return district2;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text = text + new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		if (qName.equalsIgnoreCase("Temp")) {
			// Temp's own buffer is ignored here; only the two held fields are used.
			district2.addDistrict(id, district);
		} else if (qName.equalsIgnoreCase("ID")) {
			id = text;
		} else if (qName.equalsIgnoreCase("ILCE")) {
			district = text;
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text = "";

		// Resetting the pair at each Temp start means a record lacking ID or ILCE adds an empty
		// string rather than the previous record's value.
		if (qName.equalsIgnoreCase("Temp")) {
			id = "";
			district = "";
		}
	}
}
