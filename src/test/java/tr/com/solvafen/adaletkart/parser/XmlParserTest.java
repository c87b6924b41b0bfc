/*
 * Runs every XmlParser entry point on SOAP replies built by xml(), which wraps the given content
 * in the operation's Response and Result elements. Each kind of answer has its fallback checked:
 * text answers give an empty string, numbers give zero, and lists and records give null. cut()
 * breaks only the envelope, which shows the parsers reject malformed XML instead of returning what
 * they have already read.
 */
package tr.com.solvafen.adaletkart.parser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tr.com.solvafen.adaletkart.model.AdvantageDetail;
import tr.com.solvafen.adaletkart.model.ApprovalResult;
import tr.com.solvafen.adaletkart.model.DistrictList;
import tr.com.solvafen.adaletkart.model.Person;
import tr.com.solvafen.adaletkart.model.ProvinceList;
import tr.com.solvafen.adaletkart.model.CardTransaction;
import tr.com.solvafen.adaletkart.model.CardBalance;
import tr.com.solvafen.adaletkart.model.PublicationList;
import tr.com.solvafen.adaletkart.model.TransactionList;

// Robolectric: a failed parse logs through android.util.Log
@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

	/** The service's answer to op: inner inside <opResponse><opResult>. */
	private static String xml(String op, String inner) {
		// op names both wrapping elements, so a reply built for another operation tests that each
		// parser looks for its own Result element.
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + op + "Response xmlns=\"http://ws.cardservice.example/\"><" + op + "Result>" + inner
				+ "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>";
	}

	private static InputStream in(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	/** A reply cut off before its end: malformed, though the wanted elements are complete. */
	private static InputStream cut(String xml) {
		// The reply ends in </soap:Envelope>; dropping eight characters leaves </soap:E, so only
		// the closing envelope tag is broken. xml must be at least eight characters long.
		return in(xml.substring(0, xml.length() - 8));
	}

	@Test
	public void singleTextAnswersGiveTheirResultTextElseEmpty() {
		// A LinkedHashMap keeps insertion order, so the parsers run in a fixed order; op doubles
		// as the assertion message.
		Map<String, Function<InputStream, String>> parsers = new LinkedHashMap<>();
		parsers.put("Bilgi_BasvuruDurumu", XmlParser::parseText);
		parsers.put("Limit_Bilgi", XmlParser::parseLimitInfo);
		parsers.put("Token_Olustur", XmlParser::parseToken);
		parsers.put("Surum_Kontrol", XmlParser::parseVersionCheck);
		parsers.put("GSM_SMS_Dogrulama", XmlParser::parseSmsVerification);
		parsers.put("Sifremi_Unuttum", XmlParser::parsePasswordReset);
		parsers.put("Islem_Odeme_Sor", XmlParser::parsePaymentStatus);
		parsers.put("TL_Yukle_UCD", XmlParser::parseElementText);
		parsers.forEach((op, parser) -> {
			// The result text comes back whole, # and Turkish letters included.
			assertEquals(op, "1#Başvurunuz işleme alındı", parser.apply(in(xml(op, "1#Başvurunuz işleme alındı"))));
			// Another operation's reply yields an empty string.
			assertEquals(op, "", parser.apply(in(xml("Baska_Islem", "1"))));
			// Malformed XML also yields an empty string rather than the text already read.
			assertEquals(op, "", parser.apply(cut(xml(op, "1"))));
		});
	}

	@Test
	public void numericAnswersGiveTheNumberElseZero() {
		// parseLong gives zero for a non-numeric result and for malformed XML.
		assertEquals(42, XmlParser.parseLong(in(xml("Iletisim", "42"))));
		assertEquals(0, XmlParser.parseLong(in(xml("Iletisim", "hata"))));
		assertEquals(0, XmlParser.parseLong(cut(xml("Iletisim", "42"))));
		// parseLongObject returns a Long; an empty result gives 0, not null.
		assertEquals(Long.valueOf(1005), XmlParser.parseLongObject(in(xml("Kart_Basvuru", "1005"))));
		assertEquals(Long.valueOf(0), XmlParser.parseLongObject(in(xml("Kart_Basvuru", ""))));
		assertEquals(Long.valueOf(0), XmlParser.parseLongObject(cut(xml("Kart_Basvuru", "1005"))));
	}

	@Test
	public void listAnswersGiveOneEntryPerTempElseNull() {
		// Two Temp elements give two entries; the second has no start date, which is accepted, and
		// its &amp; comes back as &.
		PublicationList news = XmlParser.parsePublicationList(in(xml("Bilgi_Liste",
				"<Temp><ID>3</ID><Baslik>Yeni şube</Baslik><Yayin_Okunma>8</Yayin_Okunma><Yayin_BasTarih>2024-05-01</Yayin_BasTarih></Temp>"
						+ "<Temp><ID>4</ID><Baslik>İndirim &amp; kampanya</Baslik><Yayin_Okunma>0</Yayin_Okunma></Temp>")));
		assertEquals(2, news.getPublications().size());
		assertEquals(4, news.getPublications().get(1).getId());
		assertEquals("İndirim & kampanya", news.getPublications().get(1).getTitle());
		// Tutar 50.5 is read as a double.
		TransactionList.Transaction r = XmlParser.parseCreditStatement(in(xml("Islem_Kredi_Ektsre",
				"<Temp><ID>1</ID><Tarih>2024-05-01T10:00:00</Tarih><Tip>Yükleme</Tip><Aciklama>Kredi kartı</Aciklama><Tutar>50.5</Tutar></Temp>")))
				.getTransactions().get(0);
		assertEquals("2024-05-01T10:00:00|Yükleme|Kredi kartı", r.getDate() + "|" + r.getType() + "|" + r.getDescription());
		assertEquals(50.5, r.getAmount(), 0);
		ProvinceList cities = XmlParser.parseProvinceList(in(xml("Bilgi_Liste_Il",
				"<Temp><Plaka>6</Plaka><IL>Ankara</IL></Temp><Temp><Plaka>34</Plaka><IL>İstanbul</IL></Temp>")));
		// Names follow the Temp order, and the plate number 34 is parsed as an integer.
		assertArrayEquals(new String[] { "Ankara", "İstanbul" }, cities.getProvinceNames());
		assertEquals(34, cities.getProvinces().get(1).getPlate());
		DistrictList districts = XmlParser.parseDistrictList(in(xml("Bilgi_Liste_Ilce", "<Temp><ID>601</ID><ILCE>Çankaya</ILCE></Temp>")));
		assertArrayEquals(new String[] { "Çankaya" }, districts.getDistrictNames());
		assertEquals(601, districts.getDistricts().get(0).getId());
		// An empty result gives an empty list, not null.
		assertEquals(0, XmlParser.parseProvinceList(in(xml("Bilgi_Liste_Il", ""))).getProvinces().size());
		// an entry without its number, a non-numeric amount, malformed XML
		assertNull(XmlParser.parsePublicationList(in(xml("Bilgi_Liste", "<Temp><Baslik>x</Baslik><Yayin_Okunma>1</Yayin_Okunma></Temp>"))));
		assertNull(XmlParser.parseCreditStatement(in(xml("Islem_Kredi_Ektsre", "<Temp><ID>1</ID><Tutar>yok</Tutar></Temp>"))));
		// An entry without its Plaka fails the same way.
		assertNull(XmlParser.parseProvinceList(in(xml("Bilgi_Liste_Il", "<Temp><IL>Ankara</IL></Temp>"))));
		assertNull(XmlParser.parseDistrictList(cut(xml("Bilgi_Liste_Ilce", "<Temp><ID>601</ID><ILCE>Çankaya</ILCE></Temp>"))));
	}

	@Test
	public void recordAnswersFillTheirModelElseNull() {
		CardBalance card = XmlParser.parseBalance(in(xml("Bilgi_Bakiye",
				"<Kredi>0</Kredi><Kart_No>6000123412341234</Kart_No><Yuklenen>150.5</Yuklenen><Harcanan>40</Harcanan><Bakiye>110.5</Bakiye>")));
		assertEquals("6000123412341234", card.getCardNo());
		// Harcanan 40 prints as 40.0, so the amounts are held as doubles.
		assertEquals("150.5/40.0/110.5", card.getLoaded() + "/" + card.getSpent() + "/" + card.getBalance());
		AdvantageDetail news = XmlParser.parseAdvantageDetail(in(xml("Bilgi_Detay",
				"<Baslik>Yeni şube</Baslik><Detay>&lt;p&gt;Açıldı&lt;/p&gt;</Detay><Yayin_Okunma>8</Yayin_Okunma>")));
		assertEquals("Yeni şube", news.getTitle());
		// The escaped HTML in Detay comes back unescaped.
		assertEquals("<p>Açıldı</p>", news.getContent());
		CardTransaction receipt = XmlParser.parseReceipt(in(xml("Bilgi_Dekont", "<Kredi>0</Kredi><Kart_No>6000123412341234</Kart_No>"
				+ "<IslemTip>Harcama</IslemTip><Tarih>2024-05-01T12:30:00</Tarih><Aciklama>Yemek</Aciklama><Tutar>12.75</Tutar>"
				+ "<Terminal_ID>17</Terminal_ID><TerminalBilgi>Kantin</TerminalBilgi>")));
		assertEquals("6000123412341234|Harcama|2024-05-01T12:30:00|Yemek|Kantin", receipt.getCardNo() + "|"
				+ receipt.getType() + "|" + receipt.getDate() + "|" + receipt.getDescription() + "|" + receipt.getTerminalInfo());
		assertEquals(12.75, receipt.getAmount(), 0);
		Person user = XmlParser.parseLogin(in(xml("Islem_Login", "<Kart_No>6000123412341234</Kart_No>"
				+ "<Kisi_KurumID>9</Kisi_KurumID><Kisi_Adi>Ayşe</Kisi_Adi><Kisi_Soyadi>Öztürk</Kisi_Soyadi><Kisi_GSM>5321234567</Kisi_GSM>")));
		assertEquals("6000123412341234|Ayşe|Öztürk|5321234567",
				user.getCardNo() + "|" + user.getName() + "|" + user.getSurname() + "|" + user.getGsm());
		ApprovalResult sms = XmlParser.parseApprovalResult(in(xml("GSM_SMS_Gonder",
				"<Sonuc>1</Sonuc><Onay_No>77</Onay_No><Durum_Str>Onay kodu gönderildi.</Durum_Str>")));
		assertEquals("1|77|Onay kodu gönderildi.", sms.getResultCode() + "|" + sms.getApprovalNo() + "|" + sms.getMessage());
		// Only the GSM is checked, though the reply also carries Device_ID.
		assertEquals("5321234567", XmlParser.parseCustomerInfo(in(xml("Kisi_Bilgi", "<Kisi_GSM>5321234567</Kisi_GSM><Device_ID>d1</Device_ID>"))).getGsm());
		// an empty or non-numeric number, malformed XML
		assertNull(XmlParser.parseBalance(in(xml("Bilgi_Bakiye", "<Kart_No>1</Kart_No><Bakiye></Bakiye>"))));
		// A Yayin_Okunma of "-" fails as a number.
		assertNull(XmlParser.parseAdvantageDetail(in(xml("Bilgi_Detay", "<Baslik>x</Baslik><Yayin_Okunma>-</Yayin_Okunma>"))));
		// An empty Terminal_ID makes the receipt null even though Tutar is valid.
		assertNull(XmlParser.parseReceipt(in(xml("Bilgi_Dekont", "<Tutar>1</Tutar><Terminal_ID></Terminal_ID>"))));
		// Each cut reply gives null even though the wanted element inside it is complete.
		assertNull(XmlParser.parseLogin(cut(xml("Islem_Login", "<Kisi_Adi>Ayşe</Kisi_Adi>"))));
		assertNull(XmlParser.parseApprovalResult(cut(xml("GSM_SMS_Gonder", "<Sonuc>1</Sonuc>"))));
		assertNull(XmlParser.parseCustomerInfo(cut(xml("Kisi_Bilgi", "<Kisi_GSM>5321234567</Kisi_GSM>"))));
	}
}
