/*
 * Shows the 3D payment page for a card top-up in a WebView and polls the service for the outcome
 * until the payment succeeds, fails or times out. onCreate loads the session's payment URL with
 * the session id appended. onResume starts a Timer whose 3-second ticks move to the main thread
 * and launch a PaymentPollTask only when the previous one has finished. Each task's answer decides
 * whether to keep waiting, open the result screen, or switch to the error layout. A touch after
 * more than four minutes of inactivity ends the login and restarts at the splash screen.
 */
package tr.com.solvafen.adaletkart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

//AdaletKart KrediYukleme işlemi için GuvenliOdeme ekranıdır. Kullanıcının 3D ödemesi bu
//ekranda gerçekleşir
public class GuvenliOdemeActivity extends Activity {

	AdaletKartService service;
	Typeface robotoLight;
	Typeface robotoRegular;
	/**
	 * Set true by each task's background work and set false only when that work throws;
	 * onPostExecute reads it to tell a real answer from a failed request.
	 */
	public boolean requestInProgress = false;
	SessionState session = SessionState.getInstance();
	WebView webView;
	TextView text2, text1;
	LinearLayout errorLayout;
	LinearLayout contentLayout;
	Timer pollTimer;
	Handler handler;
	Button btnRetry;
	/**
	 * Lets at most one PaymentPollTask run at a time: a tick starts a task only when this is true
	 * and clears it, and onPostExecute sets it again whatever the outcome, so ticks that come
	 * during a slow request are skipped.
	 */
	boolean readyToPoll = true;
	AlphaAnimation animation;
	/**
	 * Counts answered polls of any code; the pending toast depends on it being 1, and the screen
	 * gives up when it reaches 80.
	 */
	int retryCount = 0;
	private ImageView btnGeri;
	private ImageView btnAnasayfa;
	private TextView txtHeader;

	// aktivite baslangic ve sonlanma zamanlari
	long aktiviteBaslangicZamani;
	int aktiviteBaslatildi = 0;

	// screen touch event alinmasi
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Inactivity guard: each touch within 240000 ms (four minutes) of the previous one moves
		// the start time forward; a longer gap while logged in clears the whole task, reopens the
		// splash screen and marks the session logged out.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE
				|| event.getAction() == MotionEvent.ACTION_UP) {

			// A zero flag, as set after a successful payment, makes the clock restart from this
			// touch rather than from an old time.
			if (aktiviteBaslatildi == 0) {
				aktiviteBaslangicZamani = new Date().getTime();
				aktiviteBaslatildi = 1;
			}

			// event gerceklesme zamani ile aktivite baslama zamani arasindaki farki bulma
			long diff = new Date().getTime() - aktiviteBaslangicZamani;

			// session gecme zamaninin kontrolu
			if (diff > 240000) {

				if (SessionState.getInstance().isLoggedIn()) {
					finishAffinity();
					startActivity(new Intent(getApplicationContext(), SplashActivity.class)
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_CLEAR_TASK));
					SessionState.getInstance().setLoggedIn(false);
				}
			} else {
				aktiviteBaslangicZamani = new Date().getTime();
			}
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guvenli_odeme);

		// aktivite baslangic ve sonlanma zamanlari
		aktiviteBaslangicZamani = new Date().getTime();
		aktiviteBaslatildi = 1;

		btnGeri = (ImageView) findViewById(R.id.btnGeri);
		btnAnasayfa = (ImageView) findViewById(R.id.btnHome);
		txtHeader = (TextView) findViewById(R.id.txtHeader);

		robotoLight = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");
		robotoRegular = Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");

		// Üst bölümdeki aktivite başlığı yazdırılıyor
		txtHeader.setText("3D TL YÜKLE");
		txtHeader.setTypeface(robotoLight);
		BackClickListener backClickListener = new BackClickListener(this);
		MainMenuClickListener mainMenuClickListener = new MainMenuClickListener(this);
		btnGeri.setOnClickListener(backClickListener);
		btnAnasayfa.setOnClickListener(mainMenuClickListener);

		// ödeme sayfasının adresi oturumdan alınıyor
		String payment = session.getPaymentUrl();

		// iletişim için SessionId belirleniyor
		String SID = session.getSessionId();

		// Ekran bileşenleri tanımlanıyor
		contentLayout = (LinearLayout) findViewById(R.id.linearLayout);
		errorLayout = (LinearLayout) findViewById(R.id.linearLayout2);
		webView = (WebView) findViewById(R.id.webView);
		text1 = (TextView) findViewById(R.id.yazi1);
		text2 = (TextView) findViewById(R.id.yazi2);
		btnRetry = (Button) findViewById(R.id.tekrar);

		// Fontlar belirleniyor
		text1.setTypeface(robotoLight);
		text2.setTypeface(robotoRegular);
		animation = new AlphaAnimation(1f, .5f);

		// Kredi Yükleme ekranına dönmesi için listener atanıyor
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.startAnimation(animation);
				finish();
			}
		});

		// HTML ekranı SID parametresi ile webView içinde yükleniyor
		webView.getSettings().setJavaScriptEnabled(true);
		// The session id is appended with '&', so the payment URL must already carry a query
		// string.
		String url = payment + "&SID=" + SID;
		webView.loadUrl(url);

		// webview içinde error oluşması durumunda gerçekleşecek işlemler
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// A failed page load stops polling and swaps the content for the error layout with
				// a no-connection message.
				pollTimer.cancel();
				contentLayout.setVisibility(View.GONE);
				errorLayout.setVisibility(View.VISIBLE);
				text2.setText("İnternet bağlantısı bulunamadığı için sayfa yüklenemedi!");
				super.onReceivedError(view, errorCode, description, failingUrl);
			};
		});
	}

	// Activity pause olduğunda polling timer iptal ediliyor
	@Override
	public void onPause() {
		super.onPause();
		if (pollTimer != null) {
			pollTimer.cancel();
		}
	}

	// Activity resume olduğunda polling timer her 3 sn de bir yeniden başlatılıyor.
	@Override
	public void onResume() {
		super.onResume();
		try {
			// A cancelled Timer cannot be scheduled again, so each resume builds a new one to
			// replace the one onPause cancelled.
			pollTimer = new Timer();
			handler = new Handler(Looper.getMainLooper());

			// PaymentPollTask task çalıştırılıyor
			pollTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run() {
					// Ticks run on the Timer's own thread; posting to the main looper keeps
					// readyToPoll access and AsyncTask.execute on the UI thread, where execute
					// must be called.
					handler.post(new Runnable() {
						@Override
						@TargetApi(3)
						public void run() {
							if (readyToPoll) {
								readyToPoll = false;
								new PaymentPollTask().execute();
							}
						}
					});
				}
			}, 0, 3000);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	// PaymentPollTask sınıfı
	@TargetApi(3)
	private class PaymentPollTask extends AsyncTask {

		String result;

		@Override
		protected String doInBackground(Object[] params) {
			try {
				requestInProgress = true;
				String SID = session.getSessionId();
				service = new AdaletKartService();
				result = service.queryPaymentStatus(SID, session.getTopUpCardNo());
				return result;
			} catch (Exception ex) {
				// On failure onPostExecute shows the connection toast and lets the next tick poll
				// again.
				requestInProgress = false;
				DebugLog.log(ex.toString());
				ex.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Object res) {
			if (requestInProgress) {
				// The response is '#'-separated: code#status#result. -1 means pending, 1 means
				// done, and values above 1 are errors with a message in the second field. An
				// answer without a code is polled again, like a pending one.
				String[] resultArray = res.toString().split("\\#");
				readyToPoll = true;
				retryCount++;
				if (resultArray[0].equals("-1")) {
					// The condition holds only for a count of 1, so the waiting toast appears at
					// most once, and only if the first answered poll is pending.
					if (retryCount % 2 == 1 && retryCount < 3) {
						Toast.makeText(getApplicationContext(), "İşleminiz devam ediyor!Lütfen bekleyin..",
								Toast.LENGTH_SHORT).show();
					}
				} else if (resultArray[0].equals("1")) {
					// Success stops polling, keeps the third field in the session and opens the
					// result screen; that field is parsed as a long, so it must be a plain
					// integer, e.g. '1#OK#250' sends durum 'OK' and result 250.
					aktiviteBaslatildi = 0;
					pollTimer.cancel();
					session.setPaymentResult(resultArray[2]);
					Intent intent = new Intent(getApplicationContext(), KrediYuklemeDurumuActivity.class);
					intent.putExtra("durum", resultArray[1]);
					intent.putExtra("result", Long.parseLong(resultArray[2]));
					startActivity(intent);
					finish();
				} else if (resultArray[0].matches("\\d+") && Integer.parseInt(resultArray[0]) > 1) {
					pollTimer.cancel();
					contentLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
					text2.setText(resultArray[1]);
				}
				// After 80 answered polls, at most one per 3-second tick and so at least four
				// minutes, the screen gives up and shows the error layout; this runs after the
				// code checks, so it also applies when the 80th answer was pending.
				if (retryCount == 80) {
					retryCount = 0;
					pollTimer.cancel();
					contentLayout.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// A failed request leaves retryCount untouched, so failures do not count toward
				// the 80-poll limit.
				readyToPoll = true;
				Toast.makeText(getApplicationContext(), "Bağlantı kurulamadı, Lütfen tekrar deneyin", Toast.LENGTH_LONG)
						.show();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
