/*
 * Copies the strings under Durum, Durum_Str, Lojman_Bilgisi and Lojman_Kampanya from a JSON object
 * into a new HousingInfo. getString throws JSONException when a key is missing, so the call fails
 * instead of returning a partial object.
 */
package tr.com.solvafen.adaletkart.parser;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.solvafen.adaletkart.model.HousingInfo;

public class HousingInfoParser {

	public static HousingInfo parseHousingInfo(JSONObject json)
			throws JSONException {

		HousingInfo item = new HousingInfo();

		item.setStatus(json.getString("Durum"));
		item.setStatusText(json.getString("Durum_Str"));
		item.setHousingInfo(json.getString("Lojman_Bilgisi"));
		item.setHousingCampaign(json.getString("Lojman_Kampanya"));

		return item;
	}
}
