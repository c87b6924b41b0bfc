/*
 * Submits a card application and shows its outcome. onCreate reads the applicant and payment
 * extras passed along by the payment screens into fields. On a first create it runs
 * SendApplicationTask: onPreExecute shows a wait dialog, doInBackground calls
 * AdaletKartService.applyForCard with those fields, and onPostExecute turns the returned code into
 * a message. The isSubmitting flag, set on the background thread, tells onPostExecute whether the
 * call returned or threw. The idle timeout and the onRestart session check match the other
 * application screens.
 */
package tr.com.solvafen.adaletkart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

public class KartBasvuruSonucActivity extends Activity {
	// Property Declarations
	private ImageView backButton;
	private ImageView homeButton;
	private TextView headerText;
	private TextView subHeaderText;
	private TextView messageText;
	Typeface typeface;

	int touchState;
	SessionState sessionState = SessionState.getInstance();
	long lastTouchTime;

	// AdaletKart web servisi instancesı
	AdaletKartService applicationService;
	ProgressDialog progressDialog;

	/* Gerekli veriler */
	public boolean isSubmitting = false;
	/**
	 * These start as empty strings, but onCreate replaces them with getStringExtra, which gives
	 * null for any key that was not passed.
	 */
	String applicationType = "";
	String cardType = "";
	String identityNo = "";
	String firstName = "";
	String lastName = "";
	String relationship = "";
	String birthDate = "";
	String birthPlace = "";
	String phone = "";
	String address = "";
	String cityCode = "";
	String districtCode = "";
	String email = "";
	String paymentType = "";
	String cardNo = "";
	String expiryMonth = "";
	String expiryYear = "";
	String cvv = "";

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP ) {
			if (touchState == 0){
				lastTouchTime = new Date().getTime();
				touchState = 1;	
			}
			// Same three-minute idle logout as on the payment screens.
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

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kartbasvurusonuc);
		lastTouchTime = new Date().getTime();
		backButton = (ImageView) findViewById(R.id.btnGeri);
		homeButton = (ImageView) findViewById(R.id.btnHome);
		headerText = (TextView) findViewById(R.id.txtHeader);
		subHeaderText = (TextView) findViewById(R.id.txtSubHeader);
		messageText = (TextView) findViewById(R.id.txtMesaj);

		typeface = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");

		Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");

		// TextView ların font ayarları
		headerText.setText("SONUÇ");
		headerText.setTypeface(typeface);
		subHeaderText.setTypeface(typeface);
		messageText.setTypeface(typeface);
		
		// Listener objeleri
		BackClickListener backListener = new BackClickListener(this);
		MainMenuClickListener mainMenuListener = new MainMenuClickListener(this);
		
		backButton.setOnClickListener(backListener);
		homeButton.setOnClickListener(mainMenuListener);

		// Intent ile gelen tüm veriler için initialiazlisyon
		applicationType = getIntent().getStringExtra("basvuruTipi");
		cardType = getIntent().getStringExtra("kartTipi");
		identityNo = getIntent().getStringExtra("tcKimlikNo");
		firstName = getIntent().getStringExtra("isim");
		lastName = getIntent().getStringExtra("soyisim");
		relationship = getIntent().getStringExtra("yakinlikDerecesi");
		birthDate = getIntent().getStringExtra("dogumTarihi");
		birthPlace = getIntent().getStringExtra("dogumYeri");
		phone = getIntent().getStringExtra("gsm");
		address = getIntent().getStringExtra("adres");
		// il and ilce arrive as ints and are sent as text; a missing key gives "0".
		cityCode = String.valueOf(getIntent().getIntExtra("il", 0));
		districtCode = String.valueOf(getIntent().getIntExtra("ilce", 0));
		email = getIntent().getStringExtra("email");
		paymentType = getIntent().getStringExtra("odemeTipi");
		cardNo = getIntent().getStringExtra("krediKartNo");
		expiryMonth = getIntent().getStringExtra("sonKullanmaAy");
		expiryYear = getIntent().getStringExtra("sonKullanmaYil");
		cvv = getIntent().getStringExtra("cvv");
		
		// Runs on the first create only: a screen recreated after a configuration change keeps the
		// result text it had and does not submit the application again.
		if (savedInstanceState == null)
			new SendApplicationTask().execute();
		
		}

	@TargetApi(Build.VERSION_CODES.CUPCAKE)
	private class SendApplicationTask extends AsyncTask {

		@Override
		protected Long doInBackground(Object... params) {
			// -2 stays as the result when applyForCard throws. In that case isSubmitting is false,
			// so this value is not turned into a message.
			long result = -2;

			try {
				// A new service instance is created for each submission and kept in
				// applicationService.
				applicationService = new AdaletKartService();

				isSubmitting = true;
				result = applicationService.applyForCard(applicationType, cardType, identityNo,
						firstName, lastName, relationship, birthDate, birthPlace, phone, address,
						cityCode, districtCode, email, paymentType, cardNo, expiryMonth, expiryYear, cvv);
			} catch (Exception e) {
				isSubmitting = false;
				e.printStackTrace();
			} 

			return result;
		}

		@Override
		protected void onPostExecute(Object result) {
			// progressDialog is created in onPreExecute on the UI thread before doInBackground
			// runs, so it is set by the time this method runs. The user may already have cancelled
			// it.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			String messageString;
			// The raw AsyncTask passes the Long from doInBackground as an Object, and this cast
			// unboxes it.
			long resultLong = (long) result;
			if (isSubmitting) {
				// Codes are matched in order. -2 and a set of specific negative codes give fixed
				// messages, and -1 asks the user to check their details. Any positive value is the
				// reference number; for example, 12345 shows "Kart başvurunuz 12345 referans
				// numarası ile kayıt edilmiştir." followed by the e-mail note. Any other value
				// gives a generic failure message.
				if (resultLong == -2) {
					messageString = getString(R.string.cantSend);
				} 
				else if (resultLong == -6371500004l){
					messageString = "Kredi kartı numarasını 16 hane olarak girin.";
				}
				else if (resultLong == -6371500005l){
					messageString = "Kredi kartı sahibi hatalı.";
				}
				else if (resultLong == -6371500006l){
					messageString = "Son kullanma tarihi hatalı.";
				}
				else if (resultLong == -6371500007l){
					messageString = "Cvv bilgisi hatalı.";
				}
				else if (resultLong == -6371500009l){
					messageString = "Sistem hatası oluştu.";
				}
				else if (resultLong == -6371500008l){
					messageString = "Banka onay vermedi.";
				}
				else if (resultLong == -6371500013l){
					messageString = " Sonuçlanmamış durumda bir başvurunuz olduğundan yeni başvuru kaydı alınamıyor.";
				}
				else if (resultLong == -1) {
					// The Unicode escapes supply the Turkish letters in these messages.
					messageString = "L" + '\u00FC' + "tfen, Bilgilerinizi kontrol ediniz ya da daha sonra tekrar deneyin!";
				} else if (resultLong > 0) {
					messageString = "Kart başvurunuz " + resultLong + " referans numarası ile kayıt edilmi" + '\u015F' + "tir.\n\n" + " Başvuru ile ilgili süreçlerden e-posta ile bilgilendirileceksiniz.";
				} else {
					messageString = "Ba" + '\u015F' + "vuru Yap" + '\u0131' + "lamad" + '\u0131' + "!";
				}
				DebugLog.log("result" + resultLong);
				messageText.setText(messageString);
			} else {
				// Reached when applyForCard threw. A toast asks the user to try again, and
				// messageText keeps its layout text.
				Toast.makeText(KartBasvuruSonucActivity.this,
						getString(R.string.couldntConnectTryAgain),
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(KartBasvuruSonucActivity.this);
			progressDialog.setMessage(getString(R.string.pleaseWait));
			// Back can dismiss the dialog, but the task keeps running and still sets the message
			// when it finishes.
			progressDialog.setCancelable(true);
			progressDialog.show();
			super.onPreExecute();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The wait dialog belongs to this window and goes with it.
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
		super.onDestroy();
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
