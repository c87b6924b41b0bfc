/*
 * Checks that the three JSON parsers map the service's keys onto their models, and that they throw
 * JSONException when a key they read is missing. Each success case joins several getters with |
 * into one string, so a single assertion covers every field and its order.
 */
package tr.com.solvafen.adaletkart.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

import tr.com.solvafen.adaletkart.model.HousingInfo;
import tr.com.solvafen.adaletkart.model.InstructionList;
import tr.com.solvafen.adaletkart.model.PaymentSchedule;

public class JsonParserTest {

	@Test
	public void parsersFillTheirModelsFromTheServiceJson() throws JSONException {
		HousingInfo housing = HousingInfoParser.parseHousingInfo(new JSONObject("{\"Durum\":\"1\",\"Durum_Str\":\"Lojman kaydınız "
				+ "bulunmaktadır.\",\"Lojman_Bilgisi\":\"A Blok Daire 12\",\"Lojman_Kampanya\":\"\"}"));
		// The empty Lojman_Kampanya value still parses.
		assertEquals("1|A Blok Daire 12", housing.getStatus() + "|" + housing.getHousingInfo());
		// get(1) reads the second entry, so the list must keep the JSON array's order.
		PaymentSchedule.Payment rent = PaymentScheduleParser.parseSchedule(new JSONObject("{\"data\":[{\"Tutar\":\"750,00\",\"Gun\":\"01.05.2024\","
				+ "\"Donem\":\"Mayıs 2024\"},{\"Tutar\":\"750,00\",\"Gun\":\"01.06.2024\",\"Donem\":\"Haziran 2024\"}]}")).getPayments().get(1);
		assertEquals("750,00|01.06.2024|Haziran 2024", rent.getAmount() + "|" + rent.getDay() + "|" + rent.getPeriod());
		InstructionList.Instruction order = StandingOrderParser.parseStandingOrders(new JSONObject("{\"data\":[{\"Talimat_ID\":\"5\","
				+ "\"Tarih\":\"02.05.2024\",\"Kredi_Kart_Bilgi\":\"4543 **** **** 1234 Ayşe\",\"Tutar_Asgari\":\"20,00 TL\","
				+ "\"Tutar_Yukle\":\"100,00 TL\",\"Talimat_Bilgi\":\"<b>Aktif</b>\"}]}")).getItems().get(0);
		// The HTML in Talimat_Bilgi stays as raw text.
		assertEquals("02.05.2024|4543 **** **** 1234 Ayşe|20,00 TL|100,00 TL|<b>Aktif</b>", order.getDate() + "|"
				+ order.getCardInfo() + "|" + order.getMinAmount() + "|" + order.getLoadAmount() + "|" + order.getInfo());
	}

	@Test
	public void aMissingKeyThrows() {
		// Only Lojman_Kampanya is missing compared with the success case, and that alone makes
		// parsing fail.
		assertThrows(JSONException.class, () -> HousingInfoParser.parseHousingInfo(
				new JSONObject("{\"Durum\":\"0\",\"Durum_Str\":\"Lojman kaydınız bulunmamaktadır.\",\"Lojman_Bilgisi\":\"\"}")));
		// The entry lacks Gun.
		assertThrows(JSONException.class, () -> PaymentScheduleParser.parseSchedule(
				new JSONObject("{\"data\":[{\"Tutar\":\"750,00\",\"Donem\":\"Mayıs 2024\"}]}")));
		// The entry lacks Talimat_Bilgi.
		assertThrows(JSONException.class, () -> StandingOrderParser.parseStandingOrders(new JSONObject("{\"data\":[{\"Talimat_ID\":\"5\","
				+ "\"Tarih\":\"02.05.2024\",\"Kredi_Kart_Bilgi\":\"x\",\"Tutar_Asgari\":\"20,00 TL\",\"Tutar_Yukle\":\"100,00 TL\"}]}")));
		// A reply with no data array throws as well.
		assertThrows(JSONException.class, () -> PaymentScheduleParser.parseSchedule(new JSONObject("{}")));
	}
}
