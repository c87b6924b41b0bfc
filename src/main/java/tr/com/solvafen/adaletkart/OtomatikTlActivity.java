/*
 * Collects card details and top-up options for an automatic TL load instruction, checks them, and
 * sends them to AdaletKartService on a background thread. The submit handler checks the fields in
 * a fixed order and shows the message for the first one that fails. It then starts a PaymentTask,
 * but only if none is running. The task shows a cancelable progress dialog and reads the form and
 * the SessionState user id. It calls saveAutoPayment and then reports success and clears the form,
 * or reports a failure. The requestInProgress flag and progressDialog are fields of the activity,
 * and the task sets and reads both.
 */
package tr.com.solvafen.adaletkart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.DeviceInfo;
import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

public class OtomatikTlActivity extends Activity {

	private ImageView backButton, homeButton;
	private TextView headerLabel, subHeaderLabel;
	private TextView infoLabel1, infoLabel2;
	private FrameLayout instructionsButton, submitButton;
	private TextView amountLabel, cardHolderLabel, cardNumberLabel, expiryLabel, cvvLabel, loadTypeLabel, minimumAmountLabel, resultLabel;
	private EditText amountEdit, cardHolderEdit, cardNumberEdit, cvvEdit, minimumAmountEdit;
	private Spinner monthSpinner, yearSpinner, loadTypeSpinner;
	ArrayAdapter<CharSequence> monthAdapter, yearAdapter, loadTypeAdapter;
	ProgressDialog progressDialog;
	/**
	 * Set true at the start of each request and back to false only when the request throws.
	 * onPostExecute treats a true flag with a non-null result as a server reply.
	 */
	public boolean requestInProgress = false;
	SessionState settings = SessionState.getInstance();
	AdaletKartService paymentApi;
	PaymentTask paymentTask;
	
	/**
	 * Indexed by the month spinner position, so position 0 sends "01" and position 11 sends "12".
	 */
	private String[] monthValues = {
			"01",
			"02",
			"03",
			"04",
			"05",
			"06",
			"07",
			"08",
			"09",
			"10",
			"11",
			"12"
	};
	
	/**
	 * Shown in the year spinner as four-digit years.
	 */
	private String[] yearValues = {
			"2015",  
			"2016",  
			"2017",  
			"2018",  
			"2019",  
			"2020",  
			"2021",  
			"2022",  
			"2023",  
			"2024",  
			"2025",  
			"2026",  
			"2027",  
			"2028",
			"2029",
			"2030",
			"2031",
			"2032",
			"2033",
			"2034",
			"2035",
			"2036",
			"2037",
			"2038",
			"2039",
			"2040"
	};
	
	/**
	 * Parallel to yearValues: the same position gives the two-digit year, e.g. position 3 shows
	 * "2018" and sends "18". Both arrays have 26 entries, so every spinner position has a match.
	 */
	private String[] dayValues = {
			"15",
			"16",
			"17",
			"18",
			"19",
			"20",
			"21",
			"22",
			"23",
			"24",
			"25",
			"26",
			"27",
			"28",
			"29",
			"30",
			"31",
			"32",
			"33",
			"34",
			"35",
			"36",
			"37",
			"38",
			"39",
			"40"
	};
	
	/**
	 * Labels of the load type spinner. "Aktif" is sent as "1" and any other choice as "0".
	 */
	private String[] statusValues = {
			"Aktif",
			"Pasif"
	};
	
	Typeface typeface;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_otomatik_tl);
		
		backButton = (ImageView) findViewById(R.id.btnGeri);
		homeButton = (ImageView) findViewById(R.id.btnHome);
		headerLabel = (TextView) findViewById(R.id. txtHeader);
		subHeaderLabel = (TextView) findViewById(R.id.txtSubHeader);
		instructionsButton = (FrameLayout) findViewById(R.id.talimatlarim);
		submitButton = (FrameLayout) findViewById(R.id.talimatVer);
		monthSpinner = (Spinner) findViewById(R.id.spinnerAy);
		yearSpinner = (Spinner) findViewById(R.id.spinnerYil);
		loadTypeSpinner = (Spinner) findViewById(R.id.spinnerYukleme);
		amountLabel = (TextView) findViewById(R.id.txtTutar);
		cardHolderLabel = (TextView) findViewById(R.id.txtKartSahibi);
		cardNumberLabel = (TextView) findViewById(R.id.txtKrediKartNo);
		expiryLabel = (TextView) findViewById(R.id.txtSonKullanmaTarihi);
		cvvLabel = (TextView) findViewById(R.id.txtCvv);
		loadTypeLabel = (TextView) findViewById(R.id.txtYukleme);
		minimumAmountLabel = (TextView) findViewById(R.id.txtAsgariTutar);
		resultLabel = (TextView) findViewById(R.id.txtSonuc);
		infoLabel1 = (TextView) findViewById(R.id.textView);
		infoLabel2 = (TextView) findViewById(R.id.textView2);
		amountEdit = (EditText) findViewById(R.id.editTutar);
		cardHolderEdit = (EditText) findViewById(R.id.editKartSahibi);
		cardNumberEdit = (EditText) findViewById(R.id.editKrediKartNo);
		cvvEdit = (EditText) findViewById(R.id.editCvv);
		minimumAmountEdit = (EditText) findViewById(R.id.editAsgariTutar);
		
		typeface = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");
		Typeface tfLight = Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");
		
		headerLabel.setText("OTOMATİK TL YÜKLE");
		headerLabel.setTypeface(typeface);
		amountLabel.setTypeface(typeface);
		cardHolderLabel.setTypeface(typeface);
		cardNumberLabel.setTypeface(typeface);
		expiryLabel.setTypeface(typeface);
		cvvLabel.setTypeface(typeface);
		loadTypeLabel.setTypeface(typeface);
		minimumAmountLabel.setTypeface(typeface);
		subHeaderLabel.setTypeface(typeface);
		resultLabel.setTypeface(typeface);
		infoLabel1.setTypeface(typeface);
		infoLabel2.setTypeface(typeface);
		
		BackClickListener backListener = new BackClickListener(this);
		MainMenuClickListener homeListener = new MainMenuClickListener(this);
		backButton.setOnClickListener(backListener);
		homeButton.setOnClickListener(homeListener);
		 
		monthAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, monthValues);
		yearAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, yearValues);
		loadTypeAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, statusValues);
		
		monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		loadTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		monthSpinner.setAdapter(monthAdapter);
		yearSpinner.setAdapter(yearAdapter);
		loadTypeSpinner.setAdapter(loadTypeAdapter);

		instructionsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(), TalimatlarActivity.class);
				startActivity(intent);
			}
		});
		
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			@TargetApi(3)
			public void onClick(View v) {
				// Emptiness is checked first, so an empty form shows only this message even if
				// other checks would also fail.
				if ((cardHolderEdit.getText().length() == 0) || (cardNumberEdit.getText().length() == 0) || (cvvEdit.getText().length() == 0) || (minimumAmountEdit.getText().length() == 0) || (amountEdit.getText().length() == 0)) {
					Toast.makeText(getApplicationContext(), "Lütfen Boş Bırakmayınız!", Toast.LENGTH_SHORT).show();
				} else {
					// Only fewer than 16 characters is refused, e.g. a 15-digit number shows this
					// message, while longer input passes.
					if (cardNumberEdit.getText().toString().length() < 16) {
						Toast.makeText(getApplicationContext(), "Lütfen 16 haneli kart numaranızı giriniz!", Toast.LENGTH_SHORT).show();
					} else {
						// A lone "." passes the emptiness check but is not an amount, so it is
						// refused here and in the next check.
						if (minimumAmountEdit.getText().toString().equals(".")) {
							Toast.makeText(getApplicationContext(), "Lütfen asgari tutarı giriniz!", Toast.LENGTH_SHORT).show();
						} else {
							if (amountEdit.getText().toString().equals(".")) {
								Toast.makeText(getApplicationContext(), "Lütfen yüklenecek tutarı giriniz!", Toast.LENGTH_SHORT).show();
							} else {
								if (cvvEdit.getText().length() < 3) {
									Toast.makeText(getApplicationContext(), "Lütfen 3 haneli CVC kodunuzu giriniz!", Toast.LENGTH_SHORT).show();
								} else if (paymentTask == null || paymentTask.getStatus() == AsyncTask.Status.FINISHED) {
									// A tap while a save is still running, even with its dialog
									// cancelled, starts no second one.
									paymentTask = new PaymentTask();
									paymentTask.execute();
								}
							}
						}
					}
				}
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		// The wait dialog belongs to this window and goes with it.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Raw AsyncTask: the reply comes back as an Object and is read through toString in
	 * onPostExecute.
	 */
	@TargetApi(3) private class PaymentTask extends AsyncTask {
		
		String result;
		
		@Override
		protected Object doInBackground(Object... arg0) {
			try {
				requestInProgress = true;
				// The user id comes from the shared session, not from this form.
				String tckNumber = settings.getUserId();
				String cardHolder = cardHolderEdit.getText().toString();
				String cardNumber = cardNumberEdit.getText().toString();
				String expiryMonth = monthValues[monthSpinner.getSelectedItemPosition()]; 
				// the two-digit year at the selected position is sent
				String expiryYear = dayValues[yearSpinner.getSelectedItemPosition()];
				String cvv = cvvEdit.getText().toString();
				String minAmount = minimumAmountEdit.getText().toString();
				String amountValue = amountEdit.getText().toString();
				String loadType;
				
				if (loadTypeSpinner.getSelectedItem().toString().equals("Aktif"))
					loadType = "1";
				else 
					loadType = "0";
				
				DeviceInfo di = new DeviceInfo();
				// The value passed as the last service argument is what getIpAddress returns.
				String uuid = di.getIpAddress();
				paymentApi = new AdaletKartService();
				result = paymentApi.saveAutoPayment(tckNumber, cardHolder, cardNumber, 
						expiryMonth, expiryYear, cvv, minAmount, amountValue, loadType, uuid);
				return result;
			} catch (Exception e) {
				// Returning null with the flag cleared makes onPostExecute show the connection
				// message.
				requestInProgress = false;
				DebugLog.log(e.toString());
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// progressDialog was set in onPreExecute, so it is not null here. If the user
			// cancelled it, it is already hidden.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			
			// Indicates a response from the server
			if (requestInProgress && result != null) {
				int sonucValue = 0;
				try {
					// The first and last characters of the reply are dropped before parsing, e.g.
					// a 30-character reply keeps characters 1 to 28. A reply shorter than two
					// characters throws and is caught below.
					JSONObject responseObject = new JSONObject(result.toString().substring(1, result.toString().length() - 1));
					// If the reply cannot be read, the value stays 0, and the request is reported
					// as failed.
					sonucValue = Integer.parseInt(responseObject.getString("Sonuc"));
				} catch (JSONException | RuntimeException e) {
					e.printStackTrace();
				}
				// Any positive Sonuc counts as success. The text fields are cleared, but the
				// spinners keep their selections.
				if (sonucValue > 0) {
					Toast.makeText(getApplicationContext(), "İşleminiz başarı ile gerçekleştirilmiştir.", Toast.LENGTH_LONG).show();
					minimumAmountEdit.setText("");
					amountEdit.setText("");
					cvvEdit.setText("");
					cardHolderEdit.setText("");
					cardNumberEdit.setText("");
				} else {
					Toast.makeText(getApplicationContext(), "İşlem başarısız!", Toast.LENGTH_LONG).show();
				}
			}
			// Indicates a failed request
			else {
				// Reached when the request threw, or when the service returned null.
				Toast.makeText(getApplicationContext(), "Bağlantı kurulamadı, Lütfen tekrar deneyin", Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		protected void onPreExecute() {
			// Created on the UI thread before doInBackground runs. Because it is cancelable, the
			// user can hide it while the request goes on, and onDestroy dismisses it if it is
			// still showing.
			progressDialog = new ProgressDialog(OtomatikTlActivity.this);
			progressDialog.setMessage(getString(R.string.loading));
			progressDialog.setCancelable(true);
			progressDialog.show();
			super.onPreExecute();
		}
	}
	
}
