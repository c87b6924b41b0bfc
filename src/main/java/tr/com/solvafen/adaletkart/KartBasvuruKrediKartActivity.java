/*
 * Collects the credit card number, expiry month and year, and CVV for a card application payment.
 * On confirm it checks them and forwards them, with every extra it received, to
 * KartBasvuruSonucActivity. Text watchers keep the card and CVV fields to at most 16 and 3
 * characters and clear the previous error when either is edited. The idle timeout and the
 * onRestart check work as on the transfer screen: three minutes without touches while logged in
 * clears the session and restarts at SplashActivity.
 */
package tr.com.solvafen.adaletkart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Date;

import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

public class KartBasvuruKrediKartActivity extends Activity {
	/**
	 * Property declarations
	 */
	
	// Edittext
	private EditText amountEdit;
	private EditText cvvEdit;
	private EditText cardNoEdit;
	
	// String arrays for misc data
	private String[] months = {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12"};
	/**
	 * years and shortYears are parallel arrays. The spinner shows years, but the entry at the same
	 * position in shortYears is what gets sent, so both arrays must keep the same length and
	 * order.
	 */
	private String[] years = {"2015", "2016", "2017", "2018", "2019", "2020", "2021", "2022", "2023", "2024", "2025", "2026", "2027", "2028",
			"2029", "2030", "2031", "2032", "2033", "2034", "2035", "2036", "2037", "2038", "2039", "2040"};
	private String[] shortYears = {"15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28",
			"29", "30", "31", "32", "33", "34", "35", "36", "37", "38", "39", "40"};

	// Buttons
	private ImageView backButton;
	private ImageView homeButton;
	private ImageView confirmButton;

	// TextViews
	private TextView headerText;
	private TextView subHeaderText;
	private TextView amountText;
	private TextView cardNoLabel;
	private TextView expiryLabel;
	private TextView cvvLabel;
	private TextView resultText;
	private TextView messageText;

	// Spinners
	private Spinner monthSpinner;
	private Spinner yearSpinner;
	
	// Adapters
	ArrayAdapter<CharSequence> monthAdapter;
	ArrayAdapter<CharSequence> yearAdapter;

	// Intents
	protected Intent resultIntent;
	
	// Misc
	Typeface typeface;
	long lastTouchTime;
	/**
	 * While this is 0, the next touch restarts the idle clock. Confirm sets it before leaving, so
	 * time spent on the result screen is not counted on return.
	 */
	int touchState;
	SessionState sessionState = SessionState.getInstance();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP ) {
			if (touchState == 0){
				lastTouchTime = new Date().getTime();
				touchState = 1;	
			}
			// Same three-minute (180000 ms) rule as the other screens. A touch within the limit
			// just refreshes lastTouchTime.
			if ((new Date().getTime() - lastTouchTime) > 180000) {
				if(SessionState.getInstance().isLoggedIn()){
					finishAffinity();
					startActivity(new Intent(getApplicationContext(),SplashActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
					SessionState.getInstance().setLoggedIn(false);
				}
			} else {
				lastTouchTime = new Date().getTime();
			}
		}


		return super.dispatchTouchEvent(ev);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kartbasvurukrediyukle);
		lastTouchTime = new Date().getTime();
		
		// Starts from a copy of all incoming extras; the card fields are added on confirm.
		resultIntent = new Intent(this, KartBasvuruSonucActivity.class);
		resultIntent.putExtras(getIntent().getExtras());

		backButton = (ImageView) findViewById(R.id.btnGeri);
		homeButton = (ImageView) findViewById(R.id.btnHome);
		headerText = (TextView) findViewById(R.id.txtHeader);
		subHeaderText = (TextView) findViewById(R.id.txtSubHeader);
		confirmButton = (ImageView) findViewById(R.id.btnOnay);
		monthSpinner = (Spinner) findViewById(R.id.spinnerAy);
		yearSpinner = (Spinner) findViewById(R.id.spinnerYil);
		amountText = (TextView) findViewById(R.id.txtTutar);
		cardNoLabel = (TextView) findViewById(R.id.txtKrediKartNo);
		expiryLabel = (TextView) findViewById(R.id.txtSonKullanmaTarihi);
		cvvLabel = (TextView) findViewById(R.id.txtCvv);
		resultText = (TextView) findViewById(R.id.txtSonuc);
		messageText = (TextView) findViewById(R.id.txtMesaj);
		amountEdit = (EditText) findViewById(R.id.editTutar);
		EditText cardHolderEdit = (EditText) findViewById(R.id.editKartSahibi);
		cardNoEdit = (EditText) findViewById(R.id.editKrediKartNo);
		cvvEdit = (EditText) findViewById(R.id.editCvv);
		typeface = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");

		Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");

		// TextView ların font ayarları
		headerText.setText("ÖDEME");
		headerText.setTypeface(typeface);
		amountText.setTypeface(typeface);
		cardNoLabel.setTypeface(typeface);
		expiryLabel.setTypeface(typeface);
		cvvLabel.setTypeface(typeface);
		subHeaderText.setTypeface(typeface);
		resultText.setTypeface(typeface);
		messageText.setTypeface(typeface);

		// Listener objeleri
		BackClickListener backListener = new BackClickListener(this);
		MainMenuClickListener mainMenuListener = new MainMenuClickListener(this);
		
		// Listener objelerini View objelerine bağlama
		backButton.setOnClickListener(backListener);
		homeButton.setOnClickListener(mainMenuListener);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Amount, kart numarası ve cvv EditTextlerinin boş bırakılmasının kontrolü
				if (!(amountEdit.getText().toString().equals("")) && !(cardNoEdit.getText().toString().equals(""))
						&& !(cvvEdit.getText().toString().equals(""))) 
				{
					// Kart numarasının uygunluk kontrolü
					if (cardNoEdit.getText().toString().length() != 16){
						resultText.setText(getText(R.string.typeValidCreditCardNo));
					} 
					else {
						// Cvv numarasının uygunluk kontrolü
						if(cvvEdit.getText().toString().length() == 3)
						{
							touchState = 0;
							// Extras go onto the same resultIntent each time, so a second confirm
							// overwrites the earlier card values.
							resultIntent.putExtra("krediKartNo", cardNoEdit.getText().toString());
							// The month is sent exactly as shown in the spinner, for example "03".
							resultIntent.putExtra("sonKullanmaAy", monthSpinner.getSelectedItem().toString());
							// The year is taken by position. For example, selecting "2027" at
							// position 12 sends shortYears[12], which is "27".
							resultIntent.putExtra("sonKullanmaYil", shortYears[yearSpinner.getSelectedItemPosition()]);
							resultIntent.putExtra("cvv", cvvEdit.getText().toString());
							startActivity(resultIntent);
						}
						else {
							resultText.setText(getText(R.string.typeValidCvv));
						}
					}
				}
				// Boş bırakılmış alan uyarısı
				else {
					resultText.setText(getText(R.string.fillAllBlanks));
				}
			}
		});

		// Ay ve Yıl iteleri için Adapter ların hazırlanıp Setlenmesi
		monthAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, months);
		yearAdapter = new ArrayAdapter<CharSequence>(this,
				android.R.layout.simple_spinner_item, years);

		// SpinnerLar için basit Adapter items layoutları
		monthAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		yearAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Bindleme işlemleri
		monthSpinner.setAdapter(monthAdapter);
		yearSpinner.setAdapter(yearAdapter);

		// Kart ve cvv EditTextleri için TextWatcher Listener
		TextWatcher emptyInputWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				resultText.setText("");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		cvvEdit.addTextChangedListener(emptyInputWatcher);
		cardNoEdit.addTextChangedListener(emptyInputWatcher);

		// Kart Numarası için 16 karakter ile sınırlama Listener
		cardNoEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Keeps the first 16 characters and puts the cursor at the end; for example,
				// pasting 18 digits keeps the first 16. setText fires the watchers again, but the
				// new length is 16, so this branch does not run a second time.
				if (cardNoEdit.getText().toString().length() > 16) {
					String srtip = cardNoEdit.getText().toString()
							.substring(0, 16);
					cardNoEdit.setText(srtip);
					cardNoEdit.setSelection(16);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Cvv numarası için 3 karakter ile sınırlama Listener
		cvvEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				// Same truncation for the CVV at 3 characters, with the cursor placed after the
				// third.
				if (cvvEdit.getText().toString().length() > 3) {
					String srtip = cvvEdit.getText().toString()
							.substring(0, 3);
					cvvEdit.setText(srtip);
					cvvEdit.setSelection(3);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The amount is fixed text, not taken from amountEdit.
		messageText
				.setText("Kredi Kartınızdan 25.00 TL (Kdv Dahil) tutarında tahsilat yapılacaktır.");
	}
	
	@Override
	public void onRestart()
	{  
	    super.onRestart();
	    // If the session ended while the user was away, this restarts at Splash and finishes.
	    if(!SessionState.getInstance().isLoggedIn()) {
        	startActivity(new Intent(getApplicationContext(), SplashActivity.class)
        	.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        	finish();
        }
	}
}
