/*
 * Loads the user's housing rent payment history and shows it as a list. onCreate starts a
 * background task. The task shows a cancelable wait dialog, asks the service for list type "2",
 * wraps and parses the reply into the payments field, then either attaches the adapter or shows a
 * retry toast. The adapter reads the same payments field and the activity's fonts, so it is only
 * created after a non-empty result is stored.
 */
package tr.com.solvafen.adaletkart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.model.PaymentSchedule;
import tr.com.solvafen.adaletkart.helper.AmountFormatter;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.parser.PaymentScheduleParser;

/**
 * Activity class for showing Housing Rent Payment History
 */
public class LojmanGecmisAvtivity extends Activity {

	AdaletKartService api;
	SessionState helper = SessionState.getInstance();
	ListView listView;
	/**
	 * The background task writes this field and the adapter reads it. It stays null until a parse
	 * succeeds.
	 */
	PaymentSchedule payments = null;
	ProgressDialog progressDialog;
	Typeface regularFont;
	Typeface boldFont;
	/**
	 * Set true at the start of each load and false when the load throws. onPostExecute checks it
	 * together with the result.
	 */
	public boolean connected = false;

	@TargetApi(3)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lojman_gecmis_activity);
		regularFont = Typeface
				.createFromAsset(getAssets(), "Fonts/dinen.ttf");
		boldFont = Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");

		listView = (ListView) findViewById(R.id.gecmislistView);

		new LoadHistoryTask().execute();
	}

	@Override
	protected void onDestroy() {
		// The wait dialog belongs to this window and goes with it.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}

	@TargetApi(3)
	private class LoadHistoryTask extends AsyncTask<Void, Void, PaymentSchedule> {

		String response;

		@Override
		protected PaymentSchedule doInBackground(Void... params) {
			try {
				connected = true;
				api = new AdaletKartService();
				// The second argument "2" selects past payments; the upcoming tab sends "1" to the
				// same call.
				response = api.getHousingRentList(helper.getUserId(), "2");
				JSONObject json = null;
				try {

					// The reply is wrapped as the value of a data key so the parser gets a single
					// object. If the reply is not valid JSON, the exception is only printed and
					// json stays null.
					json = new JSONObject("{\"data\":" + response + "}");

				} catch (JSONException e) {
					e.printStackTrace();
				}

				try {

					// If parsing throws JSONException, it is printed and payments keeps its
					// earlier value, which is null on the first load.
					payments = PaymentScheduleParser.parseSchedule(json);

				} catch (JSONException e) {
					e.printStackTrace();
				}

				return payments;
			} catch (Exception ex) {
				connected = false;
				DebugLog.log(ex.toString());
				ex.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(PaymentSchedule payments) {

			// onPreExecute creates the dialog before this runs, so it is not null here. It may
			// already be hidden, because the user can cancel it.
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			// The list is attached only for a non-empty result. An empty list gets the same retry
			// message as a failure.
			if (connected
					&& (payments != null && payments.getPayments().size() > 0)) {

				HistoryAdapter mAdapter = new HistoryAdapter(
						LojmanGecmisAvtivity.this);
				listView.setAdapter(mAdapter);

			} else {
				Toast.makeText(getApplicationContext(),
						"Bağlantı kurulamadı, Lütfen tekrar deneyin",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(LojmanGecmisAvtivity.this);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(true);
			progressDialog.show();
			super.onPreExecute();
		}
	}

	public class HistoryAdapter extends BaseAdapter {

		// private variable
		private LayoutInflater inflater;

		// Instantiate constructor
		public HistoryAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Reads the activity's payments field directly. That field holds at least one entry
			// whenever this adapter exists.
			return payments.getPayments().size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the payment entry.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view handed back by the list is reused; a new one is inflated only when none
			// is given.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.odemeitem, null);

			TextView odemetxt1 = (TextView) convertView
					.findViewById(R.id.odemetxt1);
			TextView odemetxt2 = (TextView) convertView
					.findViewById(R.id.odemetxt2);
			TextView odemetxt3 = (TextView) convertView
					.findViewById(R.id.odemetxt3);
			TextView odemetxt4 = (TextView) convertView
					.findViewById(R.id.odemetxt4);
			TextView odemetxt5 = (TextView) convertView
					.findViewById(R.id.odemetxt5);
			TextView odemetxt6 = (TextView) convertView
					.findViewById(R.id.odemetxt6);

			// The first three fields get the regular font but no text here. The last three are
			// filled per payment in bold.
			odemetxt1.setTypeface(regularFont);
			odemetxt2.setTypeface(regularFont);
			odemetxt3.setTypeface(regularFont);

			odemetxt4.setTypeface(boldFont);
			odemetxt5.setTypeface(boldFont);
			odemetxt6.setTypeface(boldFont);

			odemetxt4.setText(payments.getPayments()
					.get(position).getPeriod());
			odemetxt5.setText(payments.getPayments()
					.get(position).getDay());

			// A decimal comma in the amount becomes a dot so Double.valueOf accepts "1250,50" as
			// 1250.5. A non-numeric amount throws NumberFormatException here.
			Double amount = Double.valueOf(payments
					.getPayments().get(position).getAmount()
					.replaceAll("\\,", "\\."));

			AmountFormatter hm = new AmountFormatter(amount.doubleValue());

			// The amount is parsed, formatted by AmountFormatter and shown with a " TL" suffix.
			odemetxt6.setText(hm.format() + " TL");

			return convertView;
		}

	}
}
