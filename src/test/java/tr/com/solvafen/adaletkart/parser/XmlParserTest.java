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
import tr.com.solvafen.adaletkart.model.CodeStore;
import tr.com.solvafen.adaletkart.model.Contact;
import tr.com.solvafen.adaletkart.model.LabelStore;
import tr.com.solvafen.adaletkart.model.Profile;
import tr.com.solvafen.adaletkart.model.Reading;
import tr.com.solvafen.adaletkart.model.ReadingStore;
import tr.com.solvafen.adaletkart.model.RecordStore;

// Robolectric: a failed parse logs through android.util.Log
@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {

	/** The service's answer to op: inner inside <opResponse><opResult>. */
	private static String xml(String op, String inner) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><" + op + "Response xmlns=\"http://ws.cardservice.example/\"><" + op + "Result>" + inner
				+ "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>";
	}

	private static InputStream in(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	/** A reply cut off before its end: malformed, though the wanted elements are complete. */
	private static InputStream cut(String xml) {
		return in(xml.substring(0, xml.length() - 8));
	}

	@Test
	public void singleTextAnswersGiveTheirResultTextElseEmpty() {
		Map<String, Function<InputStream, String>> parsers = new LinkedHashMap<>();
		parsers.put("Bilgi_BasvuruDurumu", XmlParser::parseText);
		parsers.put("Limit_Bilgi", XmlParser::parseLimitInfo);
		parsers.put("Token_Olustur", XmlParser::parseToken);
		parsers.put("Surum_Kontrol", XmlParser::parseVersionCheck);
		parsers.put("GSM_SMS_Dogrulama", XmlParser::parseSmsVerification);
		parsers.put("Sifremi_Unuttum", XmlParser::parsePasswordReset);
		parsers.put("Islem_Odeme_Sor", XmlParser::parseInstallmentQuestion);
		parsers.put("TL_Yukle_UCD", XmlParser::parseElementText);
		parsers.forEach((op, parser) -> {
			assertEquals(op, "1#Başvurunuz işleme alındı", parser.apply(in(xml(op, "1#Başvurunuz işleme alındı"))));
			assertEquals(op, "", parser.apply(in(xml("Baska_Islem", "1"))));
			assertEquals(op, "", parser.apply(cut(xml(op, "1"))));
		});
	}

	@Test
	public void numericAnswersGiveTheNumberElseZero() {
		assertEquals(42, XmlParser.parseLong(in(xml("Iletisim", "42"))));
		assertEquals(0, XmlParser.parseLong(in(xml("Iletisim", "hata"))));
		assertEquals(0, XmlParser.parseLong(cut(xml("Iletisim", "42"))));
		assertEquals(Long.valueOf(1005), XmlParser.parseLongObject(in(xml("Kart_Basvuru", "1005"))));
		assertEquals(Long.valueOf(0), XmlParser.parseLongObject(in(xml("Kart_Basvuru", ""))));
		assertEquals(Long.valueOf(0), XmlParser.parseLongObject(cut(xml("Kart_Basvuru", "1005"))));
	}

	@Test
	public void listAnswersGiveOneEntryPerTempElseNull() {
		ReadingStore news = XmlParser.parseReadingStore(in(xml("Bilgi_Liste",
				"<Temp><ID>3</ID><Baslik>Yeni şube</Baslik><Yayin_Okunma>8</Yayin_Okunma><Yayin_BasTarih>2024-05-01</Yayin_BasTarih></Temp>"
						+ "<Temp><ID>4</ID><Baslik>İndirim &amp; kampanya</Baslik><Yayin_Okunma>0</Yayin_Okunma></Temp>")));
		assertEquals(2, news.getReadings().size());
		assertEquals(4, news.getReadings().get(1).getId());
		assertEquals("İndirim & kampanya", news.getReadings().get(1).getName());
		RecordStore.Record r = XmlParser.parseRecordStore(in(xml("Islem_Kredi_Ektsre",
				"<Temp><ID>1</ID><Tarih>2024-05-01T10:00:00</Tarih><Tip>Yükleme</Tip><Aciklama>Kredi kartı</Aciklama><Tutar>50.5</Tutar></Temp>")))
				.getRecords().get(0);
		assertEquals("2024-05-01T10:00:00|Yükleme|Kredi kartı", r.getCode() + "|" + r.getTitle() + "|" + r.getDetail());
		assertEquals(50.5, r.getAmount(), 0);
		LabelStore cities = XmlParser.parseLabelStore(in(xml("Bilgi_Liste_Il",
				"<Temp><Plaka>6</Plaka><IL>Ankara</IL></Temp><Temp><Plaka>34</Plaka><IL>İstanbul</IL></Temp>")));
		assertArrayEquals(new String[] { "Ankara", "İstanbul" }, cities.getLabelTexts());
		assertEquals(34, cities.getLabels().get(1).getNumber());
		CodeStore districts = XmlParser.parseCodeStore(in(xml("Bilgi_Liste_Ilce", "<Temp><ID>601</ID><ILCE>Çankaya</ILCE></Temp>")));
		assertArrayEquals(new String[] { "Çankaya" }, districts.getCodeValues());
		assertEquals(601, districts.getCodes().get(0).getNumber());
		assertEquals(0, XmlParser.parseLabelStore(in(xml("Bilgi_Liste_Il", ""))).getLabels().size());
		// an entry without its number, a non-numeric amount, malformed XML
		assertNull(XmlParser.parseReadingStore(in(xml("Bilgi_Liste", "<Temp><Baslik>x</Baslik><Yayin_Okunma>1</Yayin_Okunma></Temp>"))));
		assertNull(XmlParser.parseRecordStore(in(xml("Islem_Kredi_Ektsre", "<Temp><ID>1</ID><Tutar>yok</Tutar></Temp>"))));
		assertNull(XmlParser.parseLabelStore(in(xml("Bilgi_Liste_Il", "<Temp><IL>Ankara</IL></Temp>"))));
		assertNull(XmlParser.parseCodeStore(cut(xml("Bilgi_Liste_Ilce", "<Temp><ID>601</ID><ILCE>Çankaya</ILCE></Temp>"))));
	}

	@Test
	public void recordAnswersFillTheirModelElseNull() {
		Reading card = XmlParser.parseReading(in(xml("Bilgi_Bakiye",
				"<Kredi>0</Kredi><Kart_No>6000123412341234</Kart_No><Yuklenen>150.5</Yuklenen><Harcanan>40</Harcanan><Bakiye>110.5</Bakiye>")));
		assertEquals("6000123412341234", card.getLabel());
		assertEquals("150.5/40.0/110.5", card.getMin() + "/" + card.getMax() + "/" + card.getValue());
		AdvantageDetail news = XmlParser.parseAdvantageDetail(in(xml("Bilgi_Detay",
				"<Baslik>Yeni şube</Baslik><Detay>&lt;p&gt;Açıldı&lt;/p&gt;</Detay><Yayin_Okunma>8</Yayin_Okunma>")));
		assertEquals("Yeni şube", news.getTitle());
		assertEquals("<p>Açıldı</p>", news.getContent());
		Profile receipt = XmlParser.parseProfile(in(xml("Bilgi_Dekont", "<Kredi>0</Kredi><Kart_No>6000123412341234</Kart_No>"
				+ "<IslemTip>Harcama</IslemTip><Tarih>2024-05-01T12:30:00</Tarih><Aciklama>Yemek</Aciklama><Tutar>12.75</Tutar>"
				+ "<Terminal_ID>17</Terminal_ID><TerminalBilgi>Kantin</TerminalBilgi>")));
		assertEquals("6000123412341234|Harcama|2024-05-01T12:30:00|Yemek|Kantin", receipt.getFirstName() + "|"
				+ receipt.getLastName() + "|" + receipt.getEmail() + "|" + receipt.getPhone() + "|" + receipt.getAddress());
		assertEquals(12.75, receipt.getBalance(), 0);
		Contact user = XmlParser.parseContact(in(xml("Islem_Login", "<Kart_No>6000123412341234</Kart_No>"
				+ "<Kisi_KurumID>9</Kisi_KurumID><Kisi_Adi>Ayşe</Kisi_Adi><Kisi_Soyadi>Öztürk</Kisi_Soyadi><Kisi_GSM>5321234567</Kisi_GSM>")));
		assertEquals("6000123412341234|Ayşe|Öztürk|5321234567",
				user.getStreet() + "|" + user.getCity() + "|" + user.getZip() + "|" + user.getCountry());
		ApprovalResult sms = XmlParser.parseApprovalResult(in(xml("GSM_SMS_Gonder",
				"<Sonuc>1</Sonuc><Onay_No>77</Onay_No><Durum_Str>Onay kodu gönderildi.</Durum_Str>")));
		assertEquals("1|77|Onay kodu gönderildi.", sms.getResultCode() + "|" + sms.getLastUpdate() + "|" + sms.getMessage());
		assertEquals("5321234567", XmlParser.parseSession(in(xml("Kisi_Bilgi", "<Kisi_GSM>5321234567</Kisi_GSM><Device_ID>d1</Device_ID>"))).getToken());
		// an empty or non-numeric number, malformed XML
		assertNull(XmlParser.parseReading(in(xml("Bilgi_Bakiye", "<Kart_No>1</Kart_No><Bakiye></Bakiye>"))));
		assertNull(XmlParser.parseAdvantageDetail(in(xml("Bilgi_Detay", "<Baslik>x</Baslik><Yayin_Okunma>-</Yayin_Okunma>"))));
		assertNull(XmlParser.parseProfile(in(xml("Bilgi_Dekont", "<Tutar>1</Tutar><Terminal_ID></Terminal_ID>"))));
		assertNull(XmlParser.parseContact(cut(xml("Islem_Login", "<Kisi_Adi>Ayşe</Kisi_Adi>"))));
		assertNull(XmlParser.parseApprovalResult(cut(xml("GSM_SMS_Gonder", "<Sonuc>1</Sonuc>"))));
		assertNull(XmlParser.parseSession(cut(xml("Kisi_Bilgi", "<Kisi_GSM>5321234567</Kisi_GSM>"))));
	}
}
