/*
 * Wraps each remote card-service operation in one Java method. Each method names the operation and
 * SOAP action on a shared SoapClient, appends matching name and value entries to two lists it
 * hands to that client, and then calls execute(), which sends the envelope and resets state for
 * the next call. Most replies go through an XmlParser method into a model object or a string.
 * Registration, housing and auto-payment calls return the raw reply text. Two endpoints are built
 * from baseUrl: service_info.asmx by default, and service_turk.asmx for the methods that switch to
 * it. One instance keeps one client, one pair of lists and one set of header values, so its calls
 * must run one at a time.
 */
package tr.com.solvafen.adaletkart.api;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

import tr.com.solvafen.adaletkart.parser.XmlParser;
import tr.com.solvafen.adaletkart.model.AdvantageDetail;
import tr.com.solvafen.adaletkart.model.ApprovalResult;
import tr.com.solvafen.adaletkart.model.DistrictList;
import tr.com.solvafen.adaletkart.model.Person;
import tr.com.solvafen.adaletkart.model.ProvinceList;
import tr.com.solvafen.adaletkart.model.CardTransaction;
import tr.com.solvafen.adaletkart.model.PublicationList;
import tr.com.solvafen.adaletkart.model.CardBalance;
import tr.com.solvafen.adaletkart.model.TransactionList;
import tr.com.solvafen.adaletkart.model.CustomerInfo;
import tr.com.solvafen.adaletkart.helper.SessionState;

public class AdaletKartService {
	// -- class attributes --//
	private String baseUrl = System.getProperty("adaletkart.serviceUrl", "https://ws.paymentgateway.example/mobile.xml/");
	/**
	 * Keeps endpoint, namespace, operation, action, header and parameter settings between calls,
	 * and reads them only when its execute() builds the envelope.
	 */
	private SoapClient client;
	/**
	 * Names and values are paired by index, so each add to paramNames needs a matching add to
	 * paramValues in the same order. execute() empties both after each call.
	 */
	private ArrayList<String> paramNames;
	private ArrayList<String> paramValues;

	public AdaletKartService() {
		// The endpoint is baseUrl with service_info.asmx appended and no separator added, so a
		// value given through the adaletkart.serviceUrl system property must end in a slash. The
		// SOAP action and operation start empty, and each public method fills them in.
		this.client = new SoapClient("http://ws.cardservice.example/", baseUrl + "service_info.asmx", "", "");
		// SoapClient.setParameters stores these same list objects, not copies, so clearing them in
		// execute() also empties what the client holds.
		this.paramNames = new ArrayList<String>();
		this.paramValues = new ArrayList<String>();
		// With useSoapHeader starting true in SoapClient, this name becomes the element inside
		// soap:Header, and the four header pairs become its children.
		this.client.setHeaderName("ServiceSecuritySoapHeader");
		this.client.setHeaderNames(this.buildHeaderNames());
		// The header values are built once, here, so the client token from SessionState is
		// captured at construction. A token that changes later is not sent by this instance.
		this.client.setHeaderValues(this.buildHeaderValues());
	}

	/**
	 * Runs the call a method has set up, then empties the lists and puts the client back on the
	 * first endpoint and namespace, so the next call on this instance starts clean.
	 */
	private String execute() {
		String result = client.execute();
		this.paramNames.clear();
		this.paramValues.clear();
		// Only namespace and endpoint are reset here; the SOAP action and operation name stay set.
		// That is why every public method sets both of them before adding its parameters.
		client.setEndpointUrl(baseUrl + "service_info.asmx");
		client.setNamespace("http://ws.cardservice.example/");
		return result;
	}

	/**
	 * Values must stay in the same order as buildHeaderNames, because SoapClient pairs header
	 * names and values by index. The first value goes under CLIENT_CODE, and the session token,
	 * added last, goes under CLIENT_TOKEN.
	 */
	private ArrayList<String> buildHeaderValues() {
		ArrayList<String> result = new ArrayList<String>();
		result.add("YOUR_CLIENT_CODE");
		result.add("Android");
		result.add("YOUR_CLIENT_PASSWORD");
		// Read at call time from the shared SessionState instance.
		result.add(SessionState.getInstance().getClientToken());
		return result;
	}

	/**
	 * Four names, one for each entry of buildHeaderValues.
	 */
	private ArrayList<String> buildHeaderNames() {
		ArrayList<String> result = new ArrayList<String>();
		result.add("CLIENT_CODE");
		result.add("CLIENT_USERNAME");
		result.add("CLIENT_PASSWORD");
		result.add("CLIENT_TOKEN");
		return result;
	}
	
	/**
	 * Sends the caller's identity number as Kisi_TC and returns the text that parseText pulls from
	 * the reply.
	 */
	public String queryApplicationStatus(String identityNumber) {
		client.setOperationName("Bilgi_BasvuruDurumu");
		client.setSoapAction("http://ws.cardservice.example/Bilgi_BasvuruDurumu");
		this.paramNames.add("Kisi_TC");

		this.paramValues.add(identityNumber);
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		// The reply string is turned back into bytes with the platform default charset before the
		// parser reads it.
		return XmlParser.parseText(new ByteArrayInputStream(result.getBytes()));
	}
	
	/**
	 * The caller's cardUid is sent under Kart_UID, while registerDevice sends its cardUid under
	 * Kart_No.
	 */
	public CardBalance getBalance(String cardUid) {
		client.setOperationName("Bilgi_Bakiye");
		client.setSoapAction("http://ws.cardservice.example/Bilgi_Bakiye");
		this.paramNames.add("Kart_UID");

		this.paramValues.add(cardUid);
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parseBalance(new ByteArrayInputStream(result.getBytes()));
	}
	
	public AdvantageDetail getDetail(int id) {
		client.setOperationName("Bilgi_Detay");
		client.setSoapAction("http://ws.cardservice.example/Bilgi_Detay");
		this.paramNames.add("ID");

		// String.valueOf gives the decimal text of the int, so an id of 42 is sent as an ID
		// element holding 42, and a negative id keeps its minus sign.
		this.paramValues.add(String.valueOf(id));
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parseAdvantageDetail(new ByteArrayInputStream(result.getBytes()));
	}

	/**
	 * Sends the caller's type string unchanged under Tip, the same element name that sendMessage
	 * uses first.
	 */
	public PublicationList getList(String type) {
		client.setOperationName("Bilgi_Liste");
		client.setSoapAction("http://ws.cardservice.example/Bilgi_Liste");
		this.paramNames.add("Tip");

		this.paramValues.add(type);
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parsePublicationList(new ByteArrayInputStream(result.getBytes()));
	}

	/**
	 * Five names meet five values. The caller's three fill Kart_No, Cihaz_UID and Cihaz_Push_Key,
	 * and the fixed Android and CardApp fill Uygulama_Tip and Mobil_Tip. The reply is returned
	 * unparsed.
	 */
	public String registerDevice(String cardUid, String deviceUid, String pushKey) {
		client.setOperationName("Cihaz_Kayit");
		client.setSoapAction("http://ws.cardservice.example/Cihaz_Kayit");
		this.paramNames.add("Kart_No");
		this.paramNames.add("Cihaz_UID");
		this.paramNames.add("Cihaz_Push_Key");
		this.paramNames.add("Uygulama_Tip");
		this.paramNames.add("Mobil_Tip");

		this.paramValues.add(cardUid);
		this.paramValues.add(deviceUid);
		this.paramValues.add(pushKey);
		this.paramValues.add("Android");
		this.paramValues.add("CardApp");
		client.setParameters(this.paramNames, this.paramValues);
		return execute();
	}
	
	/**
	 * Two pairs, card number then receipt number. parseReceipt maps the reply into a
	 * CardTransaction.
	 */
	public CardTransaction getStatement(String cardNo, String receiptNo) {
		client.setOperationName("Bilgi_Dekont");
		client.setSoapAction("http://ws.cardservice.example/Bilgi_Dekont");
		this.paramNames.add("Kart_No");
		this.paramNames.add("Dekont_No");
		
		this.paramValues.add(cardNo);
		this.paramValues.add(receiptNo);
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parseReceipt(new ByteArrayInputStream(result.getBytes()));
	}
	
	/**
	 * Sends only Kart_No, and reads the reply into a TransactionList through parseCreditStatement.
	 */
	public TransactionList getCreditStatement(String cardNo) {
		client.setOperationName("Islem_Kredi_Ektsre");
		client.setSoapAction("http://ws.cardservice.example/Islem_Kredi_Ektsre");
		this.paramNames.add("Kart_No");
		this.paramValues.add(cardNo);
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parseCreditStatement(new ByteArrayInputStream(result.getBytes()));

	}
	
	/**
	 * Adds no parameters of its own, so none are sent.
	 */
	public ProvinceList getCityList() {
		// The lists are empty here because every earlier call ended in execute(). The envelope
		// body then holds only the empty operation element.
		client.setOperationName("Bilgi_Liste_Il");
		client.setSoapAction("http://ws.cardservice.example/Bilgi_Liste_Il");
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parseProvinceList(new ByteArrayInputStream(result.getBytes()));
	}
	
	public DistrictList getDistrictList(String cityCode) {
		client.setOperationName("Bilgi_Liste_Ilce");
		client.setSoapAction("http://ws.cardservice.example/Bilgi_Liste_Ilce");
		this.paramNames.add("IL");
		
		this.paramValues.add(cityCode);
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parseDistrictList(new ByteArrayInputStream(result.getBytes()));
	}
	
	/**
	 * Six caller values are sent in the order of the six names, and parseLong reads the reply as a
	 * long.
	 */
	public long sendMessage(String type, String fullName, String subject, String email, String gsm, String message) {
		client.setOperationName("Iletisim");
		client.setSoapAction("http://ws.cardservice.example/Iletisim");
		this.paramNames.add("Tip");
		this.paramNames.add("AdiSoyadi");
		this.paramNames.add("Konu");
		this.paramNames.add("EPosta");
		this.paramNames.add("Gsm");
		this.paramNames.add("Mesaj");
		
		// Each value must be added at the same index as its name. Swapping the subject and email
		// adds would send the email address under Konu with no error raised.
		this.paramValues.add(type);
		this.paramValues.add(fullName);
		this.paramValues.add(subject);
		this.paramValues.add(email);
		this.paramValues.add(gsm);
		this.paramValues.add(message);
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parseLong(new ByteArrayInputStream(result.getBytes()));
	}
	
	/**
	 * Eighteen names and eighteen values, all taken from the caller in parameter order. The last
	 * name, Ot1_Kredi_Kart_CVV, pairs with the last value, cvv. The reply is read as a long
	 * through parseLongObject.
	 */
	public long applyForCard(String applicationType, String cardType, String identityNumber, String firstName,
			String lastName, String relationship, String birthDate, String birthPlace, String gsm, String address,
			String cityCode, String districtCode, String email, String paymentType, String cardNumber,
			String expiryMonth, String expiryYear, String cvv) {
		client.setOperationName("Kart_Basvuru");
		client.setSoapAction("http://ws.cardservice.example/Kart_Basvuru");
		this.paramNames.add("Basvuru_Tipi");
		this.paramNames.add("Kart_Tipi");
		this.paramNames.add("Kisi_TC");
		this.paramNames.add("Kisi_Adi");
		this.paramNames.add("Kisi_Soyadi");
		this.paramNames.add("Kisi_Yakinlik");
		this.paramNames.add("Kisi_DogumTarihi");
		this.paramNames.add("Kisi_DogumYeri");
		this.paramNames.add("Kisi_GSM");
		this.paramNames.add("Kisi_Adres");
		this.paramNames.add("Kisi_IlKodu");
		this.paramNames.add("Kisi_IlceKodu");
		this.paramNames.add("Kisi_EPosta");
		this.paramNames.add("Odeme_Tip");
		this.paramNames.add("Ot1_Kredi_KartNo");
		this.paramNames.add("Ot1_Kredi_Kart_SK_Ay");
		this.paramNames.add("Ot1_Kredi_Kart_Sk_Yil");
		this.paramNames.add("Ot1_Kredi_Kart_CVV");

		this.paramValues.add(applicationType);
		this.paramValues.add(cardType);
		this.paramValues.add(identityNumber);
		this.paramValues.add(firstName);
		this.paramValues.add(lastName);
		this.paramValues.add(relationship);
		this.paramValues.add(birthDate);
		this.paramValues.add(birthPlace);
		this.paramValues.add(gsm);
		this.paramValues.add(address);
		this.paramValues.add(cityCode);
		this.paramValues.add(districtCode);
		this.paramValues.add(email);
		this.paramValues.add(paymentType);
		this.paramValues.add(cardNumber);
		this.paramValues.add(expiryMonth);
		this.paramValues.add(expiryYear);
		this.paramValues.add(cvv);
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parseLongObject(new ByteArrayInputStream(result.getBytes()));
	}
	
	/**
	 * Sends the amount as the caller's string, unchanged, together with the card number, the IP
	 * address and a fixed Android under Uygulama_Tip.
	 */
	public String getLimitInfo(String cardNo, String amount, String ipAddress) {
		client.setOperationName("Limit_Bilgi");
		client.setSoapAction("http://ws.cardservice.example/Limit_Bilgi");
		this.paramNames.add("Kart_No");
		this.paramNames.add("Tutar");
		this.paramNames.add("IPAdr");
		this.paramNames.add("Uygulama_Tip");

		this.paramValues.add(cardNo);
		this.paramValues.add(amount);
		this.paramValues.add(ipAddress);
		this.paramValues.add("Android");
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parseLimitInfo(new ByteArrayInputStream(result.getBytes()));
	}
	
	/**
	 * Sends card number and password as Kart_No and Sifre, and parseLogin builds a Person from the
	 * reply.
	 */
	public Person login(String cardNo, String password) {
		client.setOperationName("Islem_Login");
		client.setSoapAction("http://ws.cardservice.example/Islem_Login");
		this.paramNames.add("Kart_No");
		this.paramNames.add("Sifre");
		
		this.paramValues.add(cardNo);
		this.paramValues.add(password);
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parseLogin(new ByteArrayInputStream(result.getBytes()));
	}
	
	/**
	 * Switches the client to the second endpoint and namespace for this call.
	 */
	public String getHousingOperation(String cardNo) {
		// SP_Tip is fixed to KONTROL here, while getHousingRentList takes it from the caller.
		// Otherwise the two methods send the same three elements to the same endpoint.
		client.setOperationName("Lojman_Islem");
		client.setSoapAction("https://ns.paymentprovider.example/Lojman_Islem");
		client.setEndpointUrl(baseUrl + "service_turk.asmx");
		client.setNamespace("https://ns.paymentprovider.example/");
		this.paramNames.add("Uygulama_Tip");
		this.paramNames.add("Kart_No");
		this.paramNames.add("SP_Tip");

		this.paramValues.add("Android");
		this.paramValues.add(cardNo);
		this.paramValues.add("KONTROL");
		client.setParameters(this.paramNames, this.paramValues);
		// Returned raw. By this point execute() has already put the client back on
		// service_info.asmx.
		return execute();
	}
	
	/**
	 * Same endpoint and element names as getHousingOperation, with the caller's spType filling
	 * SP_Tip at index 2.
	 */
	public String getHousingRentList(String cardNo, String spType) {
		client.setOperationName("Lojman_Kira_Liste");
		client.setSoapAction("https://ns.paymentprovider.example/Lojman_Kira_Liste");
		client.setEndpointUrl(baseUrl + "service_turk.asmx");
		client.setNamespace("https://ns.paymentprovider.example/");
		this.paramNames.add("Uygulama_Tip");
		this.paramNames.add("Kart_No");
		this.paramNames.add("SP_Tip");

		this.paramValues.add("Android");
		this.paramValues.add(cardNo);
		this.paramValues.add(spType);
		client.setParameters(this.paramNames, this.paramValues);
		return execute();

	}
	
	/**
	 * The arguments arrive as transactionId, then cardNo, but they are added in name order. So
	 * cardNo fills Kart_No at index 0 and transactionId fills Islem_ID at index 1.
	 */
	public String queryPaymentStatus(String transactionId, String cardNo) {
		client.setOperationName("Islem_Odeme_Sor");
		client.setSoapAction("http://ws.cardservice.example/Islem_Odeme_Sor");
		this.paramNames.add("Kart_No");
		this.paramNames.add("Islem_ID");
		this.paramNames.add("Uygulama_Tip");

		this.paramValues.add(cardNo);
		this.paramValues.add(transactionId);
		this.paramValues.add("Android");
		client.setParameters(this.paramNames, this.paramValues);
		
		String result = execute();
		return XmlParser.parsePaymentStatus(new ByteArrayInputStream(result.getBytes()));
	}
	
	/**
	 * Sends the fixed Android and the card number to service_turk.asmx, and returns the reply
	 * unparsed.
	 */
	public String getAutoPaymentList(String cardNo) {
		client.setOperationName("Otomatik_Odeme_Talimat_Liste");
		client.setSoapAction("https://ns.paymentprovider.example/Otomatik_Odeme_Talimat_Liste");
		client.setEndpointUrl(baseUrl + "service_turk.asmx");
		client.setNamespace("https://ns.paymentprovider.example/");
		this.paramNames.add("Uygulama_Tip");
		this.paramNames.add("Kart_No");

		this.paramValues.add("Android");
		this.paramValues.add(cardNo);
		client.setParameters(this.paramNames, this.paramValues);
		return execute();
	}
	
	/**
	 * Twelve pairs. Talimat_ID is always sent as 0 and Uygulama_Tip as Android, so the ten caller
	 * values fill the slots from Kart_No onward in parameter order.
	 */
	public String saveAutoPayment(String cardNo, String cardHolder, String cardNumber, String expiryMonth, String expiryYear,
			String cvc, String minAmount, String loadAmount, String active, String ipAddress) {
		client.setOperationName("Otomatik_Odeme_Talimat_Islem");
		client.setSoapAction("https://ns.paymentprovider.example/Otomatik_Odeme_Talimat_Islem");
		client.setEndpointUrl(baseUrl + "service_turk.asmx");
		client.setNamespace("https://ns.paymentprovider.example/");
		
		this.paramNames.add("Uygulama_Tip");
		this.paramNames.add("Talimat_ID");
		this.paramNames.add("Kart_No");
		this.paramNames.add("KK_Sahibi");
		this.paramNames.add("KK_No");
		this.paramNames.add("KK_SK_Ay");
		this.paramNames.add("KK_SK_Yil");
		this.paramNames.add("KK_CVC");
		this.paramNames.add("Asgari_Tutar");
		this.paramNames.add("Yukleme_Tutar");
		this.paramNames.add("Aktif");
		this.paramNames.add("Ip_Adr");

		this.paramValues.add("Android");
		this.paramValues.add("0");
		this.paramValues.add(cardNo);
		this.paramValues.add(cardHolder);
		this.paramValues.add(cardNumber);
		this.paramValues.add(expiryMonth);
		this.paramValues.add(expiryYear);
		this.paramValues.add(cvc);
		this.paramValues.add(minAmount);
		this.paramValues.add(loadAmount);
		this.paramValues.add(active);
		this.paramValues.add(ipAddress);

		client.setParameters(this.paramNames, this.paramValues);
		return execute();
	}
	
	/**
	 * Pairs device id, SMS code and SMS number with their three names, plus a fixed Android.
	 * parseSmsVerification returns a string.
	 */
	public String verifySms(String deviceUid, String smsCode, String smsNo) {
		client.setOperationName("GSM_SMS_Dogrulama");
		client.setSoapAction("http://ws.cardservice.example/GSM_SMS_Dogrulama");
		this.paramNames.add("Cihaz_UID");
		this.paramNames.add("SMS_Onay_Kod");
		this.paramNames.add("SMS_Onay_No");
		this.paramNames.add("Uygulama_Tip");

		this.paramValues.add(deviceUid);
		this.paramValues.add(smsCode);
		this.paramValues.add(smsNo);
		this.paramValues.add("Android");
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parseSmsVerification(new ByteArrayInputStream(result.getBytes()));
	}
	
	/**
	 * Same device id and Android pairing as verifySms, with the phone number under GSM_No. The
	 * reply is read into an ApprovalResult.
	 */
	public ApprovalResult sendSms(String deviceUid, String gsmNo) {
		client.setOperationName("GSM_SMS_Gonder");
		client.setSoapAction("http://ws.cardservice.example/GSM_SMS_Gonder");
		this.paramNames.add("Cihaz_UID");
		this.paramNames.add("GSM_No");
		this.paramNames.add("Uygulama_Tip");

		this.paramValues.add(deviceUid);
		this.paramValues.add(gsmNo);
		this.paramValues.add("Android");
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parseApprovalResult(new ByteArrayInputStream(result.getBytes()));
	}
	
	/**
	 * Sends card number, IP address and Android, and returns the string parsePasswordReset takes
	 * from the reply.
	 */
	public String resetPassword(String cardNo, String ipAddress) {
		client.setOperationName("Sifremi_Unuttum");
		client.setSoapAction("http://ws.cardservice.example/Sifremi_Unuttum");
		this.paramNames.add("Kart_No");
		this.paramNames.add("Ip_Adr");
		this.paramNames.add("Uygulama_Tip");

		this.paramValues.add(cardNo);
		this.paramValues.add(ipAddress);
		this.paramValues.add("Android");
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parsePasswordReset(new ByteArrayInputStream(result.getBytes()));
	}
	
	/**
	 * Unlike the methods that fix Uygulama_Tip to Android, this one sends the caller's appType
	 * there. Kod is fixed to AK.
	 */
	public String checkVersion(String version, String appType) {
		client.setOperationName("Surum_Kontrol");
		client.setSoapAction("http://ws.cardservice.example/Surum_Kontrol");
		this.paramNames.add("Surum");
		this.paramNames.add("Uygulama_Tip");
		this.paramNames.add("Kod");

		this.paramValues.add(version);
		this.paramValues.add(appType);
		this.paramValues.add("AK");
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parseVersionCheck(new ByteArrayInputStream(result.getBytes()));
	}
	
	/**
	 * The caller's deviceId is sent under Device_ID, and the reply is read into a CustomerInfo.
	 */
	public CustomerInfo getCustomerInfo(String cardNo, String deviceId) {
		client.setOperationName("Kisi_Bilgi");
		client.setSoapAction("http://ws.cardservice.example/Kisi_Bilgi");
		this.paramNames.add("Kart_No");
		this.paramNames.add("Device_ID");
		this.paramNames.add("Uygulama_Tip");

		this.paramValues.add(cardNo);
		this.paramValues.add(deviceId);
		this.paramValues.add("Android");
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parseCustomerInfo(new ByteArrayInputStream(result.getBytes()));
	}
	
	/**
	 * Adds no parameters. It sets the endpoint and namespace before the operation, for this call
	 * only.
	 */
	public String createToken() {
		// These four setters change separate fields, so their order does not change the request.
		// SoapClient reads them all only when execute() builds the envelope.
		client.setEndpointUrl(baseUrl + "service_turk.asmx");
		client.setNamespace("https://ns.paymentprovider.example/");
		client.setOperationName("Token_Olustur");
		client.setSoapAction("https://ns.paymentprovider.example/Token_Olustur");
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		return XmlParser.parseToken(new ByteArrayInputStream(result.getBytes()));

	}
	
	/**
	 * Fourteen pairs. Two are fixed, Android and CardApp, and twelve come from the caller in
	 * parameter order. Unlike createToken and the auto-payment methods, this call stays on the
	 * default service_info.asmx endpoint.
	 */
	public String loadBalanceOnline(String cardNo, String amount, String virtualPosId, String virtualPosType,
			String installment, String cardHolder, String cardNumber, String expiryMonth, String expiryYear,
			String cvc, String ipAddress, String paymentSignature) {
		client.setOperationName("TL_Yukle_UCD");
		client.setSoapAction("http://ws.cardservice.example/TL_Yukle_UCD");
		this.paramNames.add("Uygulama_Tip");
		this.paramNames.add("Uygulama_Adi");
		this.paramNames.add("Kart_No");
		this.paramNames.add("Tutar");
		this.paramNames.add("SanalPOS_ID");
		this.paramNames.add("SanalPOS_Tip");
		this.paramNames.add("SanalPOS_Taksit");
		this.paramNames.add("KK_Sahibi");
		this.paramNames.add("KK_No");
		this.paramNames.add("KK_SK_Ay");
		this.paramNames.add("KK_SK_Yil");
		this.paramNames.add("KK_CVC");
		this.paramNames.add("Ip_Adr");
		this.paramNames.add("Odeme_Imza");

		this.paramValues.add("Android");
		this.paramValues.add("CardApp");
		this.paramValues.add(cardNo);
		this.paramValues.add(amount);
		this.paramValues.add(virtualPosId);
		this.paramValues.add(virtualPosType);
		this.paramValues.add(installment);
		this.paramValues.add(cardHolder);
		this.paramValues.add(cardNumber);
		this.paramValues.add(expiryMonth);
		this.paramValues.add(expiryYear);
		this.paramValues.add(cvc);
		this.paramValues.add(ipAddress);
		this.paramValues.add(paymentSignature);
		client.setParameters(this.paramNames, this.paramValues);
		String result = execute();
		// The reply is reduced to a single string by parseElementText.
		return XmlParser.parseElementText(new ByteArrayInputStream(result.getBytes()));
	}

}
