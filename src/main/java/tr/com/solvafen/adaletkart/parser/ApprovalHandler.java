/*
 * Fills one ApprovalResult from a SAX stream. Each start tag clears the text buffer and character
 * chunks append to it. The closing tags Durum_Str, Sonuc and Onay_No copy the buffer into the
 * status text, result and approval number.
 */
package tr.com.solvafen.adaletkart.parser;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import tr.com.solvafen.adaletkart.model.ApprovalResult;

public class ApprovalHandler extends DefaultHandler {

	private String text;

	private ApprovalResult approval = new ApprovalResult();

	public ApprovalResult getApproval() {
		return approval;
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		// SAX may deliver one element's text in several chunks, so chunks are concatenated rather
		// than assigned.
		text = text + new String(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {

		if (qName.equalsIgnoreCase("Durum_Str")) {
			approval.setStatusText(text);
		} else if (qName.equalsIgnoreCase("Sonuc")) {
			approval.setResult(text);
		} else if (qName.equalsIgnoreCase("Onay_No")) {
			approval.setApprovalNo(text);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) {
		text = "";
	}
}
