/*
 * Shows the bank-transfer payment instructions for a card application and, on confirm, forwards
 * every extra it received unchanged to KartBasvuruSonucActivity, which submits the application.
 * dispatchTouchEvent and onRestart share SessionState's logged-in flag. Three minutes without
 * touches while logged in ends the session and restarts at SplashActivity. Coming back to this
 * screen after the session has ended does the same.
 */
package tr.com.solvafen.adaletkart;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;

import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

public class KartBasvuruHavaleActivity extends Activity {
	// Property Declarations
	private ImageView backButton;
	private ImageView homeButton;
	private TextView headerText;
	private TextView subHeaderText;
	private ImageView confirmButton;
	private TextView messageText;
	Typeface typeface;
	Intent resultIntent;
	long lastTouchTime;
	/**
	 * While this is 0, the next touch restarts the idle clock before the timeout check. The
	 * confirm button sets it back to 0, so time spent on the next screen is not counted here when
	 * the user comes back.
	 */
	int touchState;
	SessionState sessionState = SessionState.getInstance();

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		// Only down, move and up actions count as activity. Any other action goes straight to
		// super without touching the timer.
		if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP ) {
			if (touchState == 0){
				lastTouchTime = new Date().getTime();
				touchState = 1;	
			}
			// 180000 ms is three minutes. When that is exceeded while logged in, finishAffinity
			// closes this task's activities and Splash starts in a cleared task. The flag is then
			// set to false so later touches do not repeat this. If the user is already logged out,
			// the stale timestamp is left as it is and the event is still dispatched.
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
		setContentView(R.layout.kartbasvuruhavale);
		lastTouchTime = new Date().getTime();
		
		resultIntent = new Intent(this, KartBasvuruSonucActivity.class);
		// Copies all extras from the form that opened this screen, so the result screen gets the
		// application data without this screen reading it.
		resultIntent.putExtras(getIntent().getExtras());

		backButton = (ImageView) findViewById(R.id.btnGeri);
		homeButton = (ImageView) findViewById(R.id.btnHome);
		headerText = (TextView) findViewById(R.id.txtHeader);
		subHeaderText = (TextView) findViewById(R.id.txtSubHeader);
		confirmButton = (ImageView) findViewById(R.id.btnOnay);
		messageText = (TextView) findViewById(R.id.txtMesaj);

		typeface = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");

		Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");

		// TextView ların font ayarları
		headerText.setText("ÖDEME");
		headerText.setTypeface(typeface);
		subHeaderText.setTypeface(typeface);
		messageText.setTypeface(typeface);

		// Listener objeleri
		BackClickListener backListener = new BackClickListener(this);
		MainMenuClickListener mainMenuListener = new MainMenuClickListener(this);
		
		backButton.setOnClickListener(backListener);
		homeButton.setOnClickListener(mainMenuListener);
		
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				touchState = 0;
				startActivity(resultIntent);

			}
		});

		// The IBAN comes from a string resource, while the amount is fixed text.
		messageText
				.setText("Kart Başvurunuz için "
						+ getString(R.string.kartBasvuruIban)
						+ " IBAN Numaralı hesaba 25.00 TL tutarında ödeme yapmanız gerekmektedir. Açıklama kısmına lütfen Başvuru Referans Numaranızı belirtiniz.");
	}

	
	@Override
	public void onRestart()
	{  
	    super.onRestart();
	    // Runs when the user comes back to this activity. If the session ended meanwhile, it jumps
	    // to Splash and finishes itself.
	    if(!SessionState.getInstance().isLoggedIn()) {
        	startActivity(new Intent(getApplicationContext(), SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        	finish();
        }
	}
}
