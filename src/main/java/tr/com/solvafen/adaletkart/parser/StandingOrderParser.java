/*
 * Converts each entry of a JSON data array into an instruction in an InstructionList. It reads
 * Talimat_ID, Tarih, Kredi_Kart_Bilgi, Tutar_Asgari, Tutar_Yukle and Talimat_Bilgi as strings and
 * passes them to addInstruction in that order.
 */
package tr.com.solvafen.adaletkart.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.solvafen.adaletkart.model.InstructionList;

public class StandingOrderParser {

	public static InstructionList parseStandingOrders(JSONObject json)
			throws JSONException {

		final InstructionList payment = new InstructionList();

		// Any missing key or non-object entry throws JSONException and abandons the partly filled
		// list. An empty array returns an empty list.
		final JSONArray array = json.getJSONArray("data");

		for (int i = 0; i < array.length(); i++) {

			final JSONObject t = array.getJSONObject(i);

			final String code = t.getString("Talimat_ID");
			final String date = t.getString("Tarih");
			final String info_card = t.getString("Kredi_Kart_Bilgi");
			final String info_amount = t.getString("Tutar_Asgari");
			final String info_charge = t.getString("Tutar_Yukle");
			final String status = t.getString("Talimat_Bilgi");

			payment.addInstruction(code, date, info_card, info_amount, info_charge, status);
		}
		return payment;
	}
}
