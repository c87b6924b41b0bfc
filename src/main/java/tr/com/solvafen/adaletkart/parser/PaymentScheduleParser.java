/*
 * Reads the data array of a JSON object and adds one payment per entry to a PaymentSchedule. It
 * takes Tutar, Gun and Donem as strings, in array order.
 */
package tr.com.solvafen.adaletkart.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tr.com.solvafen.adaletkart.model.PaymentSchedule;

public class PaymentScheduleParser {

	public static PaymentSchedule parseSchedule(JSONObject json)
			throws JSONException {

		final PaymentSchedule payment = new PaymentSchedule();

		// A missing data key, a non-object entry or a missing field throws JSONException,
		// discarding the schedule built so far. An empty array yields an empty schedule.
		final JSONArray array = json.getJSONArray("data");

		for (int i = 0; i < array.length(); i++) {

			final JSONObject t = array.getJSONObject(i);

			final String amount = t.getString("Tutar");
			final String day = t.getString("Gun");
			final String period = t.getString("Donem");

			payment.addPayment(amount, day, period);
		}
		return payment;
	}
}
