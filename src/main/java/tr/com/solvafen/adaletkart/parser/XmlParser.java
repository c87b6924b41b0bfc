/*
 * Turns XML response streams into strings, numbers or model objects by running a SAX parse with
 * one content handler per kind of response. Every public method follows the same steps: build a
 * new factory, parser and reader, attach the shared resolver that feeds external entities as empty
 * input, attach a fresh handler, parse the whole stream, then read one getter on the handler.
 * Nothing but that stateless resolver is shared, so calls do not depend on one another or on their
 * order. Any exception during these steps is caught and logged, and the method returns its
 * starting default: null for model objects, an empty string for text, zero for numbers.
 */
package tr.com.solvafen.adaletkart.parser;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.model.AdvantageDetail;
import tr.com.solvafen.adaletkart.model.ApprovalResult;
import tr.com.solvafen.adaletkart.model.DistrictList;
import tr.com.solvafen.adaletkart.model.Person;
import tr.com.solvafen.adaletkart.model.ProvinceList;
import tr.com.solvafen.adaletkart.model.CardTransaction;
import tr.com.solvafen.adaletkart.model.CardBalance;
import tr.com.solvafen.adaletkart.model.PublicationList;
import tr.com.solvafen.adaletkart.model.TransactionList;
import tr.com.solvafen.adaletkart.model.CustomerInfo;

/**
 * Holds only static methods; callers pass an open stream and receive the parsed value, and no
 * checked or runtime exception escapes to them.
 */
public class XmlParser {

	// external entities are never fetched; they resolve to empty input
	private static final EntityResolver NO_EXTERNAL_ENTITIES = new EntityResolver() {
		@Override
		public InputSource resolveEntity(String publicId, String systemId) {
			// An InputSource over an empty reader makes the entity expand to nothing; returning
			// null instead would let the parser open the system identifier itself.
			return new InputSource(new StringReader(""));
		}
	};

	/**
	 * Returns what ApplicationStatusHandler.getStatus reports after a full parse, or an empty
	 * string if building the parser or parsing fails.
	 */
	public static String parseText(InputStream inputStream) {
		String result = "";
		try {
			// A new factory and parser on each call mean no parser state carries over from an
			// earlier document.
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// The resolver has to be set before parse, because external entities and an external
			// DTD are resolved while the document is being read.
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			// A fresh handler on each call, so values gathered from one response cannot show up in
			// the result for the next.
			ApplicationStatusHandler xmlHandler = new ApplicationStatusHandler();
			xr.setContentHandler(xmlHandler);
			// Wrapping the raw byte stream rather than a reader leaves the character encoding to
			// the parser, which takes it from the XML declaration or byte order mark.
			xr.parse(new InputSource(inputStream));
			// Reached only if parse returns normally; after an exception result keeps its default,
			// even if the handler had already gathered part of the document.
			result = xmlHandler.getStatus();
		} catch (Exception e) {
			// The exception is swallowed with the same message in every method, so callers can
			// tell a failure only from the default value.
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * Null when parsing fails; otherwise whatever CardBalanceHandler.getCard holds once the parse
	 * ends.
	 */
	public static CardBalance parseBalance(InputStream inputStream) {
		CardBalance result = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			CardBalanceHandler xmlHandler = new CardBalanceHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getCard();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * The result type and the handler differ in name: the AdvantageDetail is the value of
	 * PublicationHandler.getPublication, and null on failure.
	 */
	public static AdvantageDetail parseAdvantageDetail(InputStream inputStream) {
		AdvantageDetail result = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			PublicationHandler xmlHandler = new PublicationHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getPublication();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * The PublicationList comes from PublicationItemHandler.getItem; null on failure.
	 */
	public static PublicationList parsePublicationList(InputStream inputStream) {
		PublicationList result = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			PublicationItemHandler xmlHandler = new PublicationItemHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getItem();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * A receipt is read with CardTransactionHandler into one CardTransaction; null on failure.
	 */
	public static CardTransaction parseReceipt(InputStream inputStream) {
		CardTransaction result = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			CardTransactionHandler xmlHandler = new CardTransactionHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getTransaction();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * A credit statement is read with PaymentHandler and returned as the TransactionList from
	 * getPayment; null on failure.
	 */
	public static TransactionList parseCreditStatement(InputStream inputStream) {
		TransactionList result = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			PaymentHandler xmlHandler = new PaymentHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getPayment();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * The ProvinceList comes from ProvinceHandler.getProvince; null on failure.
	 */
	public static ProvinceList parseProvinceList(InputStream inputStream) {
		ProvinceList result = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			ProvinceHandler xmlHandler = new ProvinceHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getProvince();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * The DistrictList comes from DistrictHandler.getDistrict; null on failure.
	 */
	public static DistrictList parseDistrictList(InputStream inputStream) {
		DistrictList result = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			DistrictHandler xmlHandler = new DistrictHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getDistrict();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * Returns zero on failure, so a failed parse cannot be told apart from a response whose value
	 * is zero.
	 */
	public static long parseLong(InputStream inputStream) {
		long result = 0;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			CommunicationResultHandler xmlHandler = new CommunicationResultHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getResult();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * Same steps as parseLong but with CardApplicationHandler and a boxed result.
	 */
	public static Long parseLongObject(InputStream inputStream) {
		// Starts as a boxed zero rather than null, so on failure callers get zero, matching
		// parseLong.
		Long result = (long) 0;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			CardApplicationHandler xmlHandler = new CardApplicationHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getResult();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * Text from LimitInfoHandler.getLimitInfo, or an empty string on failure.
	 */
	public static String parseLimitInfo(InputStream inputStream) {
		String result = "";
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			LimitInfoHandler xmlHandler = new LimitInfoHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getLimitInfo();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * Null on failure, so to the caller a login response that fails to parse looks the same as one
	 * for which PersonHandler yields null.
	 */
	public static Person parseLogin(InputStream inputStream) {
		Person result = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			PersonHandler xmlHandler = new PersonHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getPerson();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * Text from PaymentStatusHandler.getResult, or an empty string on failure.
	 */
	public static String parsePaymentStatus(InputStream inputStream) {
		String result = "";
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			PaymentStatusHandler xmlHandler = new PaymentStatusHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getResult();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * Text from PasswordResetHandler.getResult, or an empty string on failure.
	 */
	public static String parsePasswordReset(InputStream inputStream) {
		String result = "";
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			PasswordResetHandler xmlHandler = new PasswordResetHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getResult();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * Text from SmsVerificationHandler.getResult, or an empty string on failure.
	 */
	public static String parseSmsVerification(InputStream inputStream) {
		String result = "";
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			SmsVerificationHandler xmlHandler = new SmsVerificationHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getResult();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * The ApprovalResult comes from ApprovalHandler.getApproval; null on failure.
	 */
	public static ApprovalResult parseApprovalResult(InputStream inputStream) {
		ApprovalResult result = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			ApprovalHandler xmlHandler = new ApprovalHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getApproval();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * Text from VersionCheckHandler.getVersion, or an empty string on failure.
	 */
	public static String parseVersionCheck(InputStream inputStream) {
		String result = "";
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			VersionCheckHandler xmlHandler = new VersionCheckHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getVersion();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * The CustomerInfo comes from CustomerInfoHandler.getCustomerInfo; null on failure.
	 */
	public static CustomerInfo parseCustomerInfo(InputStream inputStream) {
		CustomerInfo result = null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			CustomerInfoHandler xmlHandler = new CustomerInfoHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getCustomerInfo();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * Text from TokenHandler.getToken, or an empty string on failure.
	 */
	public static String parseToken(InputStream inputStream) {
		String result = "";
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			TokenHandler xmlHandler = new TokenHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getToken();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

	/**
	 * Because each closing TL_Yukle_UCDResult element overwrites the handler's result, this
	 * returns the text gathered for the last such element; it is empty if that element never
	 * appears or parsing fails.
	 */
	public static String parseElementText(InputStream inputStream) {
		String result = "";
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			xr.setEntityResolver(NO_EXTERNAL_ENTITIES);
			ElementTextHandler xmlHandler = new ElementTextHandler();
			xr.setContentHandler(xmlHandler);
			xr.parse(new InputSource(inputStream));
			result = xmlHandler.getResult();
		} catch (Exception e) {
			DebugLog.log("XmlParser: parse() failed");
		}
		return result;
	}

}
