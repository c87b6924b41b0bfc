/*
 * Fills one Person from SAX events. When Kart_No, Kisi_KurumID, Kisi_Adi, Kisi_Soyadi or Kisi_GSM
 * closes, its buffered text goes into the matching setter, and all values stay strings.
 */
package tr.com.solvafen.adaletkart.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tr.com.solvafen.adaletkart.model.Person;

public class PersonHandler extends DefaultHandler {

	private String text;

	private Person person = new Person();

	public Person getPerson() {
		return person;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text = text + new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		// If an element repeats, the last occurrence wins, because every match overwrites the same
		// Person.
		if (qName.equalsIgnoreCase("Kart_No")) {
			person.setCardNo(text);
		} else if (qName.equalsIgnoreCase("Kisi_KurumID")) {
			person.setInstitutionId(text);
		} else if (qName.equalsIgnoreCase("Kisi_Adi")) {
			person.setName(text);
		} else if (qName.equalsIgnoreCase("Kisi_Soyadi")) {
			person.setSurname(text);
		} else if (qName.equalsIgnoreCase("Kisi_GSM")) {
			person.setGsm(text);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text = "";
	}
}
