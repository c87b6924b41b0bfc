// Stand-in for the card web service the app calls (SOAP 1.1 over HTTP, <base>service_info.asmx and
// <base>service_turk.asmx), which can't be had here. It keeps its own state (cards, transactions,
// provinces, advantages and news, housing, auto top-up instructions, card applications, contact
// messages, tokens, SMS codes, 3D payments), seeded below, and computes every answer from it.
// Only the JDK is used. Requests are read as ISO-8859-9, answers are written in UTF-8.
//
// Alone:      java stubs/server/CardServiceStub.java PORT     (prints the base URL)
// From tests: CardServiceStub stub = CardServiceStub.start(0);
//             System.setProperty("adaletkart.serviceUrl", stub.baseUrl()); ... stub.stop();
// The SMS the stand-in "sends" are printed to stdout and kept: lastSms(gsm) gives the last text sent
// to that GSM number ("Onay kodunuz: NNNNNN" or "Geçici şifreniz: NNNNNN"; the code follows ": ").
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Serves the card service over HTTP from in-memory state that the constructor seeds. handle parses
 * each SOAP request, maps the operation element's children from name to text, and passes the
 * operation name and map to call while holding the instance lock. call returns inner XML, a raw
 * JSON array, or null for an unknown operation, and handle wraps that in a response element, a
 * JSON body or a fault. A 3D top-up spans three requests: TL_Yukle_UCD creates a pending payment,
 * fetching odeme3d.aspx confirms it, and Islem_Odeme_Sor books its transaction once. The public
 * accessors for tests lock the same instance.
 */
public class CardServiceStub {

	// -- seed data, public so tests can type it --//
	public static final String CARD_NO = "6371500000001234", CARD_PASSWORD = "2468", CARD_GSM = "5550001122",
			CARD_NFC_UID = "04a1b2c3d4e580";
	public static final String CARD2_NO = "6371500000005678", CARD2_PASSWORD = "1357", CARD2_GSM = "5550003344",
			CARD2_NFC_UID = "04f0e1d2c3b4a5";
	/** TC numbers: one with a finished application, one with an open one; NEW_TC has none. */
	public static final String TC_DONE = "10000000146", TC_OPEN = "10000000278", NEW_TC = "10000000300";
	/** A card's balance may not pass BALANCE_LIMIT; a top-up above CONFIRM_ABOVE asks first. */
	public static final double BALANCE_LIMIT = 1000, CONFIRM_ABOVE = 250;

	static final Charset REQUEST_CHARSET = Charset.forName("ISO-8859-9");
	static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd.MM.yyyy");
	static final Set<String> JSON_OPERATIONS = Set.of("Lojman_Islem", "Lojman_Kira_Liste",
			"Otomatik_Odeme_Talimat_Islem", "Otomatik_Odeme_Talimat_Liste");
	static final String[] MONTHS = { "Ocak", "Şubat", "Mart", "Nisan", "Mayıs", "Haziran", "Temmuz", "Ağustos",
			"Eylül", "Ekim", "Kasım", "Aralık" };

	// -- state --//
	static class Card {
		String no, uid, password, name, surname, gsm, institution, housing, campaign;
		double balance, loaded, spent;
		List<Txn> txns = new ArrayList<>();
		List<Rent> rents = new ArrayList<>();
		List<Instruction> instructions = new ArrayList<>();
		List<String> devices = new ArrayList<>();
	}

	static class Txn {
		long id;
		LocalDateTime date;
		String type, text, terminalInfo;
		double amount;
		int terminal;
	}

	record Rent(LocalDate due, double amount, boolean paid) {
	}

	static class Instruction {
		int id;
		LocalDateTime date;
		String holder, ccNo;
		double min, load;
		boolean active;
	}

	record Application(long ref, String tc, String name, String surname, String province, String district,
			String payment, String status, boolean open) {
	}

	static class Publication {
		int id;
		String type, title, html;
		long reads;
		LocalDateTime date;
	}

	record District(int id, int plate, String name) {
	}

	record Message(long id, String type, String name, String subject, String email, String gsm, String text) {
	}

	static class Sms {
		String gsm, code;
		long sentAt;
		boolean used;
	}

	static class Payment3d {
		String sid, cardNo;
		double amount;
		boolean confirmed;
		/**
		 * Zero means no transaction has been booked yet; transaction ids start at 500001, so a
		 * booked receipt is never 0.
		 */
		long receipt;
	}

	final Map<String, Card> cards = new LinkedHashMap<>();
	final Map<Integer, String> provinces = new LinkedHashMap<>();
	final List<District> districts = new ArrayList<>();
	final Map<Integer, Publication> publications = new LinkedHashMap<>();
	final List<Application> applications = new ArrayList<>();
	final List<Message> messages = new ArrayList<>();
	final List<String> tokens = new ArrayList<>();
	final Map<String, Sms> smsByNo = new LinkedHashMap<>();
	final Map<String, String> lastSms = new LinkedHashMap<>();
	final Map<String, Payment3d> payments = new LinkedHashMap<>();
	final Random random = new Random();
	long nextTxn = 500001, nextRef = 100001, nextMessage = 1, nextSms = 70001;
	int nextInstruction = 1;
	String version = "1.0", lastClientToken;
	HttpServer server;

	CardServiceStub() {
		LocalDateTime now = LocalDateTime.now().withNano(0);
		Card c = card(CARD_NO, CARD_NFC_UID, CARD_PASSWORD, "Ayşe", "Yılmaz", CARD_GSM, "101");
		addTxn(c, true, "Kredi kartı ile TL yükleme", 200, 9001, "Mobil Uygulama & 3D Ödeme", now.minusDays(20));
		addTxn(c, false, "Yemekhane", 120, 3101, "Adliye Yemekhanesi", now.minusDays(12));
		addTxn(c, true, "Kredi kartı ile TL yükleme", 200, 9001, "Mobil Uygulama & 3D Ödeme", now.minusDays(10));
		addTxn(c, false, "Kantin", 130, 3102, "Adliye Kantini", now.minusDays(3));
		c.housing = "Ankara Adliye Lojmanları A Blok Daire 12";
		c.campaign = "Kira ödemelerinizi otomatik talimatla yapabilirsiniz.";
		LocalDate firstOfMonth = LocalDate.now().withDayOfMonth(5);
		// With m running from -2 to 1, this seeds four rents due on the 5th: the two earlier
		// months paid, this month and next unpaid.
		for (int m = -2; m <= 1; m++)
			c.rents.add(new Rent(firstOfMonth.plusMonths(m), 1250.50, m < 0));
		Instruction in = new Instruction();
		in.id = nextInstruction++;
		in.date = now.minusDays(30);
		in.holder = "AYŞE YILMAZ";
		in.ccNo = "5555666677778888";
		in.min = 20;
		in.load = 100;
		in.active = true;
		c.instructions.add(in);
		Card c2 = card(CARD2_NO, CARD2_NFC_UID, CARD2_PASSWORD, "Mehmet", "Demir", CARD2_GSM, "102");
		addTxn(c2, true, "Kredi kartı ile TL yükleme", 50, 9001, "Mobil Uygulama & 3D Ödeme", now.minusDays(5));

		provinces.put(6, "ANKARA");
		provinces.put(34, "İSTANBUL");
		provinces.put(35, "İZMİR");
		String[][] names = { { "6", "Çankaya", "Keçiören", "Yenimahalle" }, { "34", "Kadıköy", "Üsküdar" },
				{ "35", "Konak", "Karşıyaka" } };
		// District ids run from 1 to 7 in row order, so Kadıköy gets 4, which matches the open
		// seed application's province 34 and district 4.
		for (String[] row : names)
			for (int i = 1; i < row.length; i++)
				districts.add(new District(districts.size() + 1, Integer.parseInt(row[0]), row[i]));

		publication("Avantaj", "Kitabevlerinde %10 indirim", "<p>Anlaşmalı kitabevlerinde kartınızla <b>%10</b> indirim.</p>", 12, now.minusDays(40));
		publication("Avantaj", "Optik mağazalarında indirim", "<p>Gözlük ve lenslerde <b>%15</b> indirim.</p>", 5, now.minusDays(15));
		publication("Haber", "Yemekhane menüsü yenilendi", "<p>Adliye yemekhanelerinde yeni menü başladı.</p>", 30, now.minusDays(9));
		publication("Haber", "Mobil uygulama yenilendi", "<p>Bakiye sorgulama artık NFC ile de yapılabiliyor.</p>", 8, now.minusDays(2));

		applications.add(new Application(nextRef++, TC_DONE, "Ali", "Kaya", "6", "1", "Kredi Kartı",
				"Kartınız basılmış ve adresinize gönderilmiştir.", false));
		applications.add(new Application(nextRef++, TC_OPEN, "Zeynep", "Arslan", "34", "4", "Banka Hesabına Ödeme",
				"Başvurunuz alınmış, ödemeniz beklenmektedir.", true));
	}

	Card card(String no, String uid, String password, String name, String surname, String gsm, String institution) {
		Card c = new Card();
		c.no = no;
		c.uid = uid;
		c.password = password;
		c.name = name;
		c.surname = surname;
		c.gsm = gsm;
		c.institution = institution;
		cards.put(no, c);
		return c;
	}

	Txn addTxn(Card c, boolean load, String text, double amount, int terminal, String terminalInfo, LocalDateTime date) {
		Txn t = new Txn();
		t.id = nextTxn++;
		t.date = date;
		t.type = load ? "Yükleme" : "Harcama";
		t.text = text;
		t.amount = amount;
		t.terminal = terminal;
		t.terminalInfo = terminalInfo;
		c.txns.add(t);
		if (load) {
			c.balance += amount;
			c.loaded += amount;
		} else {
			c.balance -= amount;
			c.spent += amount;
		}
		return t;
	}

	void publication(String type, String title, String html, long reads, LocalDateTime date) {
		Publication p = new Publication();
		p.id = publications.size() + 1;
		p.type = type;
		p.title = title;
		p.html = html;
		p.reads = reads;
		p.date = date;
		publications.put(p.id, p);
	}

	// -- public API for tests --//

	/** Starts the stand-in on 127.0.0.1; port 0 takes a free port. */
	public static CardServiceStub start(int port) throws IOException {
		CardServiceStub stub = new CardServiceStub();
		stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		// Every path under /mobile.xml/ reaches handle, so both .asmx endpoints share one
		// operation table and one state.
		stub.server.createContext("/mobile.xml/", stub::handle);
		stub.server.start();
		return stub;
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
	}

	/** The base of both endpoints, e.g. http://127.0.0.1:PORT/mobile.xml/ */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/mobile.xml/";
	}

	public void stop() {
		server.stop(0);
	}

	/** The last SMS text sent to that GSM number, or null. */
	public synchronized String lastSms(String gsm) {
		return lastSms.get(gsm);
	}

	public synchronized double balance(String cardNo) {
		return cards.get(cardNo).balance;
	}

	/** The service's current app version; Surum_Kontrol asks older versions to update. */
	public synchronized void setVersion(String version) {
		this.version = version;
	}

	/** The last token Token_Olustur issued, and the last CLIENT_TOKEN header received. */
	public synchronized String lastToken() {
		return tokens.isEmpty() ? null : tokens.get(tokens.size() - 1);
	}

	public synchronized String lastClientToken() {
		return lastClientToken;
	}

	public synchronized List<String> devices(String cardNo) {
		return new ArrayList<>(cards.get(cardNo).devices);
	}

	public synchronized int instructionCount(String cardNo) {
		return cards.get(cardNo).instructions.size();
	}

	public synchronized long readCount(int publicationId) {
		return publications.get(publicationId).reads;
	}

	public synchronized int messageCount() {
		return messages.size();
	}

	// -- HTTP --//

	void handle(HttpExchange ex) throws IOException {
		try {
			if (ex.getRequestURI().getPath().endsWith("/odeme3d.aspx")) {
				String sid = query(ex.getRequestURI().getRawQuery(), "SID");
				String page;
				synchronized (this) {
					page = confirm3d(sid);
				}
				reply(ex, page == null ? 404 : 200, "text/html; charset=utf-8", page == null
						? "<html><body><p>İşlem bulunamadı.</p></body></html>" : page);
				return;
			}
			String body = new String(ex.getRequestBody().readAllBytes(), REQUEST_CHARSET);
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Document doc = f.newDocumentBuilder().parse(new InputSource(new StringReader(body)));
			// A missing Body or operation element makes firstChild throw, and the catch below
			// turns that into a soap:Server fault.
			Element op = firstChild(firstChild(doc.getDocumentElement(), "Body"), null);
			Map<String, String> p = new LinkedHashMap<>();
			// a name sent twice: the last occurrence wins
			for (Node n = op.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element e)
					p.put(e.getLocalName(), e.getTextContent());
			NodeList token = doc.getElementsByTagNameNS("*", "CLIENT_TOKEN");
			String name = op.getLocalName(), result;
			synchronized (this) {
				if (token.getLength() > 0)
					lastClientToken = token.item(0).getTextContent();
				result = call(name, p);
			}
			if (result == null)
				reply(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Client</faultcode>"
						+ "<faultstring>Bilinmeyen işlem: " + t(name) + "</faultstring></soap:Fault>"));
			else if (JSON_OPERATIONS.contains(name))
				reply(ex, 200, "application/json; charset=utf-8", result);
			else
				reply(ex, 200, "text/xml; charset=utf-8", envelope("<" + name + "Response xmlns=\"" + op.getNamespaceURI()
						+ "\"><" + name + "Result>" + result + "</" + name + "Result></" + name + "Response>"));
		} catch (Exception e) {
			reply(ex, 500, "text/xml; charset=utf-8", envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
					+ t(String.valueOf(e)) + "</faultstring></soap:Fault>"));
		}
	}

	static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element e && (localName == null || localName.equals(e.getLocalName())))
				return e;
		throw new IllegalArgumentException("SOAP isteğinde " + (localName == null ? "işlem" : localName) + " yok");
	}

	static String query(String rawQuery, String name) {
		if (rawQuery != null)
			for (String pair : rawQuery.split("&"))
				if (pair.startsWith(name + "="))
					return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
		return null;
	}

	static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" "
				+ "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	// -- small text helpers --//

	static String t(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String el(String name, Object value) {
		return "<" + name + ">" + t(String.valueOf(value)) + "</" + name + ">";
	}

	static String num(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	static String tl(double d) {
		return num(d).replace('.', ',');
	}

	static double amount(String s) {
		try {
			return Double.parseDouble(s.trim().replace(',', '.'));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static String json(String... keyValues) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < keyValues.length; i += 2)
			sb.append(i == 0 ? "" : ",").append(q(keyValues[i])).append(':').append(q(keyValues[i + 1]));
		return sb.append('}').toString();
	}

	static String q(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	static String mask(String ccNo) {
		return ccNo.substring(0, 4) + " " + ccNo.substring(4, 6) + "** **** " + ccNo.substring(ccNo.length() - 4);
	}

	/** true when month/short year is not a valid, unexpired card expiry */
	static boolean expired(String month, String year) {
		if (month == null || year == null || !month.matches("\\d{1,2}") || !year.matches("\\d{2}|\\d{4}"))
			return true;
		int m = Integer.parseInt(month), y = Integer.parseInt(year);
		return m < 1 || m > 12 || YearMonth.of(y < 100 ? 2000 + y : y, m).isBefore(YearMonth.now());
	}

	static boolean older(String v, String current) {
		if (v == null || !v.matches("\\d+(\\.\\d+)*"))
			return false;
		String[] a = v.split("\\."), b = current.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(random.nextInt(10));
		return sb.toString();
	}

	void sendSms(String gsm, String text) {
		lastSms.put(gsm, text);
		System.out.println("SMS " + gsm + ": " + text);
	}

	Card byNoOrUid(String key) {
		if (key == null)
			return null;
		for (Card c : cards.values())
			if (c.no.equals(key) || c.uid.equalsIgnoreCase(key))
				return c;
		return null;
	}

	// -- operations: each returns the inner XML of <OpResult>, or a raw JSON body --//

	String call(String op, Map<String, String> p) {
		// With no Kart_No parameter, card is null, and each operation below that uses card answers
		// with its not-found result.
		Card card = cards.get(p.get("Kart_No"));
		switch (op) {
		case "Surum_Kontrol":
			return older(p.get("Surum"), version)
					? t("0#Uygulamanın yeni sürümü (" + version + ") yayınlandı. Lütfen güncelleyiniz.")
					: t("1#Uygulamanız günceldir.");
		case "Token_Olustur": {
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.add(token);
			return t(token);
		}
		case "Cihaz_Kayit":
			if (card == null)
				return "0";
			if (!card.devices.contains(p.get("Cihaz_UID")))
				card.devices.add(p.get("Cihaz_UID"));
			return "1";
		case "Islem_Login":
			if (card == null || !card.password.equals(p.get("Sifre")))
				return el("Kart_No", "");
			return el("Kart_No", card.no) + el("Kisi_KurumID", card.institution) + el("Kisi_Adi", card.name)
					+ el("Kisi_Soyadi", card.surname) + el("Kisi_GSM", card.gsm);
		case "GSM_SMS_Gonder":
			return sendCode(p.get("GSM_No"));
		case "GSM_SMS_Dogrulama":
			return t(verifyCode(p.get("SMS_Onay_No"), p.get("SMS_Onay_Kod")));
		case "Kisi_Bilgi":
			return card == null ? "" : el("Kisi_GSM", card.gsm) + el("Device_ID", p.get("Device_ID"));
		case "Sifremi_Unuttum": {
			if (card == null)
				return t("0#Kart numarası bulunamadı.");
			card.password = digits(6);
			sendSms(card.gsm, "Geçici şifreniz: " + card.password);
			return t("1#Geçici şifreniz (" + card.gsm.substring(0, 3) + ") ***-" + card.gsm.substring(6)
					+ " numaralı telefonunuza gönderilmiştir.");
		}
		case "Bilgi_Bakiye": {
			Card c = byNoOrUid(p.get("Kart_UID"));
			return c == null ? "" : el("Kart_No", c.no) + el("Kredi", num(c.balance)) + el("Yuklenen", num(c.loaded))
					+ el("Harcanan", num(c.spent)) + el("Bakiye", num(c.balance));
		}
		case "Islem_Kredi_Ektsre": {
			StringBuilder sb = new StringBuilder();
			if (card != null)
				for (int i = card.txns.size() - 1; i >= 0; i--) {
					Txn x = card.txns.get(i);
					sb.append("<Temp>").append(el("ID", x.id)).append(el("Tarih", ISO.format(x.date)))
							.append(el("Tip", x.type)).append(el("Aciklama", x.text)).append(el("Tutar", num(x.amount)))
							.append("</Temp>");
				}
			return sb.toString();
		}
		case "Limit_Bilgi":
			return t(limit(card, amount(p.get("Tutar"))));
		case "TL_Yukle_UCD":
			return t(load(card, p));
		case "Islem_Odeme_Sor":
			return t(paymentStatus(p.get("Islem_ID"), p.get("Kart_No")));
		case "Bilgi_Dekont": {
			if (card != null)
				for (Txn x : card.txns)
					if (String.valueOf(x.id).equals(p.get("Dekont_No")))
						return el("Kart_No", card.no) + el("IslemTip", x.type) + el("Tarih", ISO.format(x.date))
								+ el("Aciklama", x.text) + el("Tutar", num(x.amount)) + el("Terminal_ID", x.terminal)
								+ el("TerminalBilgi", x.terminalInfo) + el("Kredi", num(card.balance));
			return "";
		}
		case "Bilgi_Liste_Il": {
			StringBuilder sb = new StringBuilder();
			provinces.forEach((plate, name) -> sb.append("<Temp>").append(el("Plaka", plate)).append(el("IL", name)).append("</Temp>"));
			return sb.toString();
		}
		case "Bilgi_Liste_Ilce": {
			StringBuilder sb = new StringBuilder();
			for (District d : districts)
				if (String.valueOf(d.plate()).equals(p.get("IL")))
					sb.append("<Temp>").append(el("ID", d.id())).append(el("ILCE", d.name())).append("</Temp>");
			return sb.toString();
		}
		case "Kart_Basvuru":
			return String.valueOf(apply(p));
		case "Bilgi_BasvuruDurumu": {
			for (int i = applications.size() - 1; i >= 0; i--) {
				Application a = applications.get(i);
				if (a.tc().equals(p.get("Kisi_TC")))
					return t(a.ref() + " referans numaralı başvurunuz: " + a.status());
			}
			return t("Bu T.C. kimlik numarası ile yapılmış bir başvuru bulunamadı.");
		}
		case "Lojman_Islem":
			if (card == null || card.housing == null)
				return "[" + json("Durum", "0", "Durum_Str", "Lojman kaydınız bulunmamaktadır.", "Lojman_Bilgisi", "",
						"Lojman_Kampanya", "") + "]";
			return "[" + json("Durum", "1", "Durum_Str", "Lojman kaydınız bulunmaktadır.", "Lojman_Bilgisi", card.housing,
					"Lojman_Kampanya", card.campaign) + "]";
		case "Lojman_Kira_Liste": {
			// SP_Tip 1: upcoming (unpaid) rents, 2: past (paid) ones
			List<String> rows = new ArrayList<>();
			if (card != null)
				for (Rent r : card.rents)
					if (r.paid() == "2".equals(p.get("SP_Tip")))
						rows.add(json("Tutar", tl(r.amount()), "Gun", DAY.format(r.due()), "Donem",
								MONTHS[r.due().getMonthValue() - 1] + " " + r.due().getYear()));
			return "[" + String.join(",", rows) + "]";
		}
		case "Otomatik_Odeme_Talimat_Islem":
			return "[" + saveInstruction(card, p) + "]";
		case "Otomatik_Odeme_Talimat_Liste": {
			List<String> rows = new ArrayList<>();
			if (card != null)
				for (Instruction in : card.instructions)
					rows.add(json("Talimat_ID", String.valueOf(in.id), "Tarih", DAY.format(in.date), "Kredi_Kart_Bilgi",
							mask(in.ccNo) + " " + in.holder, "Tutar_Asgari", tl(in.min) + " TL", "Tutar_Yukle",
							tl(in.load) + " TL", "Talimat_Bilgi", in.active ? "<b>Aktif</b>" : "<b>Pasif</b>"));
			return "[" + String.join(",", rows) + "]";
		}
		case "Bilgi_Liste": {
			StringBuilder sb = new StringBuilder();
			for (Publication x : publications.values())
				if (x.type.equals(p.get("Tip")))
					sb.append("<Temp>").append(el("ID", x.id)).append(el("Baslik", x.title))
							.append(el("Yayin_Okunma", x.reads)).append(el("Yayin_BasTarih", ISO.format(x.date))).append("</Temp>");
			return sb.toString();
		}
		case "Bilgi_Detay": {
			// An unparsable ID becomes -1 through amount, finds no publication, and returns an
			// empty result without counting a read.
			Publication x = publications.get((int) amount(p.get("ID")));
			if (x == null)
				return "";
			x.reads++;
			return el("Baslik", x.title) + el("Detay", x.html) + el("Yayin_Okunma", x.reads);
		}
		case "Iletisim": {
			for (String key : List.of("Tip", "AdiSoyadi", "Konu", "EPosta", "Gsm", "Mesaj"))
				if (p.get(key) == null || p.get(key).isBlank())
					return "-1";
			Message m = new Message(nextMessage++, p.get("Tip"), p.get("AdiSoyadi"), p.get("Konu"), p.get("EPosta"),
					p.get("Gsm"), p.get("Mesaj"));
			messages.add(m);
			return String.valueOf(m.id());
		}
		default:
			return null;
		}
	}

	String sendCode(String gsm) {
		boolean known = false;
		for (Card c : cards.values())
			known |= c.gsm.equals(gsm);
		if (!known)
			return el("Sonuc", "0") + el("Onay_No", "") + el("Durum_Str", "Telefon numarası sistemde kayıtlı değil.");
		Sms s = new Sms();
		s.gsm = gsm;
		s.code = digits(6);
		s.sentAt = System.currentTimeMillis();
		String no = String.valueOf(nextSms++);
		smsByNo.put(no, s);
		sendSms(gsm, "Onay kodunuz: " + s.code);
		return el("Sonuc", "1") + el("Onay_No", no) + el("Durum_Str", "Onay kodu gönderildi.");
	}

	String verifyCode(String no, String code) {
		Sms s = smsByNo.get(no);
		// 180000 ms is three minutes. A wrong code leaves the entry unused, so it can be retried
		// until it expires, but a correct code works only once.
		if (s == null || s.used || System.currentTimeMillis() - s.sentAt > 180_000)
			return "0#Onay kodunun süresi dolmuştur. Lütfen tekrar giriş yapınız.";
		if (!s.code.equals(code))
			return "0#Onay kodu hatalı.";
		s.used = true;
		return "1#Giriş başarılı.";
	}

	String limit(Card card, double amount) {
		if (card == null)
			return "-1#Kart numarası bulunamadı.";
		if (amount <= 0)
			return "2#Lütfen geçerli bir tutar giriniz.";
		// Worked example with the seeded first card at balance 150 (200 - 120 + 200 - 130): 900 is
		// refused with at most 850 allowed; 300 gives 450, which fits the limit but is above 250,
		// so it asks first with "0#".
		if (card.balance + amount > BALANCE_LIMIT)
			return "2#Kart bakiyesi " + tl(BALANCE_LIMIT) + " TL limitini aşamaz. En fazla "
					+ tl(Math.max(0, BALANCE_LIMIT - card.balance)) + " TL yükleyebilirsiniz.";
		if (amount > CONFIRM_ABOVE)
			return "0#" + tl(amount) + " TL yüklemek üzeresiniz. Yükleme sonrası bakiyeniz " + tl(card.balance + amount)
					+ " TL olacaktır. Onaylıyor musunuz?";
		return "1#Yükleme yapılabilir.";
	}

	String load(Card card, Map<String, String> p) {
		double amount = amount(p.get("Tutar"));
		String error = card == null ? "1#Kart numarası bulunamadı."
				: amount <= 0 ? "2#Lütfen geçerli bir tutar giriniz."
				: card.balance + amount > BALANCE_LIMIT ? "3#Kart bakiye limiti aşılmaktadır."
				: p.get("KK_Sahibi") == null || p.get("KK_Sahibi").isBlank() ? "4#Kart sahibi bilgisi eksik."
				: !String.valueOf(p.get("KK_No")).matches("\\d{16}") ? "5#Kredi kartı numarası hatalı."
				: expired(p.get("KK_SK_Ay"), p.get("KK_SK_Yil")) ? "6#Kredi kartının son kullanma tarihi hatalı."
				: !String.valueOf(p.get("KK_CVC")).matches("\\d{3}") ? "7#CVC bilgisi hatalı." : null;
		if (error != null)
			return "0#" + error;
		Payment3d pay = new Payment3d();
		pay.sid = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
		pay.cardNo = card.no;
		pay.amount = amount;
		payments.put(pay.sid, pay);
		// The payment's SID follows the last '#', and Islem_Odeme_Sor later looks it up by that
		// SID.
		return "1#" + baseUrl() + "odeme3d.aspx?Islem=TL_Yukle&Dil=tr#" + pay.sid;
	}

	/** The stand-in for the bank's 3D page: opening it confirms that payment. */
	String confirm3d(String sid) {
		Payment3d pay = sid == null ? null : payments.get(sid);
		if (pay == null)
			return null;
		pay.confirmed = true;
		return "<html><head><meta charset=\"utf-8\"><title>3D Güvenli Ödeme</title></head><body><h3>3D Güvenli Ödeme</h3>"
				+ "<p>Kart No: " + pay.cardNo + "</p><p>Tutar: " + tl(pay.amount) + " TL</p><p>Ödemeniz onaylandı.</p></body></html>";
	}

	String paymentStatus(String sid, String cardNo) {
		Payment3d pay = sid == null ? null : payments.get(sid);
		if (pay == null || !pay.cardNo.equals(cardNo))
			return "2#İşlem bulunamadı.";
		if (!pay.confirmed)
			return "-1#İşleminiz devam ediyor.";
		// Booking only while receipt is 0 means repeated polls after confirmation return the same
		// receipt and add no second transaction or balance.
		if (pay.receipt == 0)
			pay.receipt = addTxn(cards.get(cardNo), true, "Kredi kartı ile TL yükleme", pay.amount, 9001,
					"Mobil Uygulama & 3D Ödeme", LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS)).id;
		return "1#TL yükleme işleminiz başarıyla gerçekleşmiştir.#" + pay.receipt;
	}

	long apply(Map<String, String> p) {
		String tc = p.get("Kisi_TC"), province = p.get("Kisi_IlKodu"), district = p.get("Kisi_IlceKodu");
		boolean districtOk = false;
		for (District d : districts)
			districtOk |= String.valueOf(d.id()).equals(district) && String.valueOf(d.plate()).equals(province);
		if (tc == null || !tc.matches("\\d{11}") || p.get("Kisi_Adi") == null || p.get("Kisi_Adi").isBlank()
				|| p.get("Kisi_Soyadi") == null || p.get("Kisi_Soyadi").isBlank() || !districtOk)
			return -1;
		// The open-application check runs before any card check, so a TC with an open application
		// gets -6371500013 whatever payment it sends.
		for (Application a : applications)
			if (a.tc().equals(tc) && a.open())
				return -6371500013L;
		boolean byCard = String.valueOf(p.get("Odeme_Tip")).startsWith("Kredi");
		if (byCard) {
			if (!String.valueOf(p.get("Ot1_Kredi_KartNo")).matches("\\d{16}"))
				return -6371500004L;
			if (expired(p.get("Ot1_Kredi_Kart_SK_Ay"), p.get("Ot1_Kredi_Kart_Sk_Yil")))
				return -6371500006L;
			if (!String.valueOf(p.get("Ot1_Kredi_Kart_CVV")).matches("\\d{3}"))
				return -6371500007L;
		}
		Application a = new Application(nextRef++, tc, p.get("Kisi_Adi"), p.get("Kisi_Soyadi"), province, district,
				p.get("Odeme_Tip"), byCard ? "Başvurunuz alınmış ve ödemeniz onaylanmıştır, incelenmektedir."
						: "Başvurunuz alınmış, ödemeniz beklenmektedir.", true);
		applications.add(a);
		return a.ref();
	}

	String saveInstruction(Card card, Map<String, String> p) {
		double min = amount(String.valueOf(p.get("Asgari_Tutar"))), load = amount(String.valueOf(p.get("Yukleme_Tutar")));
		String error = card == null ? "Kart numarası bulunamadı."
				: p.get("KK_Sahibi") == null || p.get("KK_Sahibi").isBlank() ? "Kart sahibi bilgisi eksik."
				: !String.valueOf(p.get("KK_No")).matches("\\d{16}") ? "Kredi kartı numarası hatalı."
				: expired(p.get("KK_SK_Ay"), p.get("KK_SK_Yil")) ? "Son kullanma tarihi hatalı."
				: !String.valueOf(p.get("KK_CVC")).matches("\\d{3,4}") ? "CVC bilgisi hatalı."
				: min <= 0 || load <= 0 ? "Tutarlar hatalı." : null;
		if (error != null)
			return json("Sonuc", "0", "Durum_Str", error);
		Instruction in = null;
		// A Talimat_ID that matches none of this card's instructions, or no Talimat_ID at all,
		// creates a new instruction with the next id.
		for (Instruction x : card.instructions)
			if (String.valueOf(x.id).equals(p.get("Talimat_ID")))
				in = x;
		if (in == null) {
			in = new Instruction();
			in.id = nextInstruction++;
			card.instructions.add(in);
		}
		in.date = LocalDateTime.now();
		in.holder = p.get("KK_Sahibi").toUpperCase(new Locale("tr"));
		in.ccNo = p.get("KK_No");
		in.min = min;
		in.load = load;
		in.active = "1".equals(p.get("Aktif"));
		return json("Sonuc", String.valueOf(in.id), "Durum_Str", "Talimatınız kaydedilmiştir.");
	}
}
