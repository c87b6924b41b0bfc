/*
 * Collects the Kisi_GSM and Device_ID element texts from a SAX stream into one CustomerInfo, which
 * getCustomerInfo returns.
 */
package tr.com.solvafen.adaletkart.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tr.com.solvafen.adaletkart.model.CustomerInfo;

public class CustomerInfoHandler extends DefaultHandler {

	private String text;

	private CustomerInfo customerInfo = new CustomerInfo();

	public CustomerInfo getCustomerInfo() {
		return customerInfo;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// Appending rather than assigning handles character data split across several callbacks.
		text = text + new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		// Later matches overwrite earlier ones in the single CustomerInfo.
		if (qName.equalsIgnoreCase("Kisi_GSM")) {
			customerInfo.setGsm(text);
		} else if (qName.equalsIgnoreCase("Device_ID")) {
			customerInfo.setDeviceId(text);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {

		// Clearing at every start tag, not only at matched ones, keeps text from an earlier
		// element out of the next captured value.
		text = "";
	}
}
