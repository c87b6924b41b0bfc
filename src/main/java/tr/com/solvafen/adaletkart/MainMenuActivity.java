/*
 * Shows the main menu, where five tiles each open another screen. It also reads contactless cards.
 * The screen starts TokenService on create if it is not already running, and stops it on destroy.
 * While the screen is resumed, NFC foreground dispatch sends each tag back to this same instance
 * through onNewIntent. There handleNfcIntent vibrates and opens BakiyeActivity with the tag id as
 * hex. On create, if an NFC adapter exists, an information dialog is built and shown unless its
 * "don't ask again" choice was saved in the NFCPreference shared preferences. The advantage and
 * news tiles count taps on this instance and stop opening their screen from the fifth tap on.
 */
package tr.com.solvafen.adaletkart;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import tr.com.solvafen.adaletkart.helper.DeviceInfo;
import tr.com.solvafen.adaletkart.helper.HexUtil;
import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.TokenService;
import tr.com.solvafen.adaletkart.helper.listeners.InfoClickListener;

public class MainMenuActivity extends Activity {
		
	/**
	 * Null on devices without NFC hardware, so every use below checks for null first.
	 */
	protected NfcAdapter nfcAdapter;
	/**
	 * Reopens this activity with FLAG_ACTIVITY_SINGLE_TOP, so a scanned tag reaches onNewIntent of
	 * the running instance instead of creating a new one.
	 */
	protected PendingIntent pendingIntent;
	Vibrator vibrator;
	IntentFilter nfcFilter;
	/**
	 * Assigned only when an NFC adapter exists; otherwise it stays null and no dialog is shown.
	 */
	AlertDialog.Builder dialogBuilder;
	
	
	
	/**
	 * Sits inside the inflated dialog view and is read by the dialog's button handlers to decide
	 * whether the dialog is skipped next time.
	 */
	CheckBox dontAskCheckBox;
	private ImageView infoButton;
	private LinearLayout adaletKartButton, avantajlarButton, haberlerButton, krediYukleButton, iletisimButton;
	
	SessionState settings = SessionState.getInstance();
	public static final char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
	/**
	 * Kept per instance and starting at zero, so the tap limit begins again whenever the activity
	 * is recreated.
	 */
	int haberlerCount = 0, avantajCount = 0;
	
	@SuppressLint("NewApi") 
	public void disableNfcDispatch() {
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}
	
	@SuppressLint("NewApi") 
	public void enableNfcDispatch() {
		// Only ACTION_TAG_DISCOVERED is requested, with no tech lists, so any tag type is
		// delivered.
		IntentFilter[] filters = new IntentFilter[] {
				new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED)
			};
		// When NFC is off, nothing is registered; dispatch starts at the next onResume after the
		// user turns NFC on.
		if (nfcAdapter != null && nfcAdapter.isEnabled()) {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, filters, null);
		}
	}
	
	/**
	 * Intents with any other action, such as the launcher intent passed from onCreate, are
	 * ignored.
	 */
	public void handleNfcIntent(Intent intent) {
		String action = intent.getAction();
	    if(NfcAdapter.ACTION_TAG_DISCOVERED.equals(action) || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
	    	// The tag identifier bytes are turned into an integer array, then a hex string, and
	    	// passed to BakiyeActivity under the key "uid".
	    	byte[] uid = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
	    	vibrator.vibrate(100);
	    	Intent i = new Intent(this, BakiyeActivity.class);
	    	i.putExtra("uid", HexUtil.toHex(HexUtil.toIntegerArray(uid)));
	    	startActivity(i);
	    }
	}
	
	@SuppressWarnings("deprecation")
	@TargetApi(10)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
				
		adaletKartButton = (LinearLayout) findViewById(R.id.btnAdaletKart);
		avantajlarButton = (LinearLayout) findViewById(R.id.btnAvantajlar);
		haberlerButton = (LinearLayout) findViewById(R.id.btnHaberler);
		krediYukleButton = (LinearLayout) findViewById(R.id.btnKrediYukle);
		iletisimButton = (LinearLayout) findViewById(R.id.btnIletisim);
		
		Typeface tfBarok = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");
		Typeface tfLight = Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");
		
		infoButton = (ImageView) findViewById(R.id.btnInfo);
		infoButton.setOnClickListener(new InfoClickListener(this));
	
		// Any state where the session is not logged in is cleared through logout when the menu
		// opens.
		if(settings.isLoggedIn() != true){
			settings.logout();
		}
		
		adaletKartButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainMenuActivity.this, LoginActivity.class);
				startActivity(i);
			}
		});
		
		avantajlarButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainMenuActivity.this, AvantajlarActivity.class);
				i.putExtra("isAvantaj", true);
				// Example: taps one to four open the list; on the fifth tap the count reaches 5,
				// so a limit toast is shown instead, and every later tap shows it too.
				avantajCount++;
				// The session's retry count rises on every tap, including taps blocked by the
				// limit.
				settings.setRetryCount(settings.getRetryCount() + 1);
				if(avantajCount >= 5)
					Toast.makeText(MainMenuActivity.this, "AVANTAJLAR hizmeti sorgulama limitiniz aşılmıştır.", Toast.LENGTH_SHORT).show();
				else
					startActivity(i);
			}
		});
		
		haberlerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainMenuActivity.this, AvantajlarActivity.class);
				i.putExtra("isAvantaj", false);
				haberlerCount++;
				// Same as the advantage tile, but this tile raises the session's attempt count.
				settings.setAttempts(settings.getAttempts() + 1);
				if(haberlerCount >= 5)
					Toast.makeText(MainMenuActivity.this, "HABERLER hizmeti sorgulama limitiniz aşılmıştır.", Toast.LENGTH_SHORT).show();
				else
					startActivity(i);
			}
		});
		
		krediYukleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainMenuActivity.this, KrediYukleActivity.class);
				startActivity(i);
			}
		});
		
		iletisimButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MainMenuActivity.this, IletisimActivity.class);
				startActivity(i);
			}
		});
		
		// The check avoids a second start request while the service is already running.
		if(!DeviceInfo.isServiceRunning(this, TokenService.class))
			this.startService(new Intent(this, TokenService.class));
		
		//NFC CONFIGURATION
		LayoutInflater factory = LayoutInflater.from(this);
		// Inflated once and used as the body of whichever of the two dialogs gets built.
		final View alertDialogView = factory.inflate(R.layout.nfcdetectedlayout, null);
		dontAskCheckBox = (CheckBox) alertDialogView.findViewById(R.id.checkDontAskAgain);
	    NfcManager manager = (NfcManager) this.getBaseContext().getSystemService(Context.NFC_SERVICE);
	    nfcAdapter = NfcAdapter.getDefaultAdapter(this);
	    vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
	    pendingIntent = PendingIntent.getActivity(
	            this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        nfcFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        try {
            nfcFilter.addDataType("*/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new RuntimeException("fail", e);
        }
        
	    // There are three cases. If the adapter is on, the reading info is shown and the launch
	    // intent is handled. If the adapter is present but off, the dialog also offers a settings
	    // button. If there is no adapter, nothing happens.
	    if (nfcAdapter != null && nfcAdapter.isEnabled()) {
	    	dialogBuilder = new AlertDialog.Builder(this);
	        dialogBuilder.setView(alertDialogView);
	        dialogBuilder.setTitle("Bilgilendirme");
	        dialogBuilder.setMessage(Html.fromHtml("Cihazınız temassız kart okuma özelliğine sahiptir. AdaletKart\'ınızı hemen cihazınıza okutarak bakiye sorgulama işlemi yapabilirsiniz.<br/><br/>" +
					"<b>NOT:</b> Cihazınızdan \"etiket desteklenmiyor\" hatası alıyorsanız, cihazınızın <b>NFC</b> özelliği <b>AdaletKart</b>\'ta kullanılan etiketi desteklememektedir."));
	        dialogBuilder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
	            @Override
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	//Read the checkbox value
	            	boolean checkBoxResult = dontAskCheckBox.isChecked();	
	            	// Save the state
	            	SharedPreferences settings = getSharedPreferences("NFCPreference", Context.MODE_PRIVATE);
	            	// commit writes the choice before the handler returns, and the create-time
	            	// check below reads it the next time the screen is created.
	            	SharedPreferences.Editor editor = settings.edit();
	            	editor.putBoolean("skipNfcMessage", checkBoxResult);
	            	// Commit the edits
	            	editor.commit();
	          }});
	        // The default of false means the dialog is shown until the user confirms it with the
	        // box ticked.
	        boolean skipMessage = getSharedPreferences("NFCPreference", Context.MODE_PRIVATE).getBoolean("skipNfcMessage", false);
	        if (!skipMessage) {
	        	dialogBuilder.show();
	        }
	        
	    	// The intent that launched this activity may itself carry a tag, so it is handled here
	    	// as well as in onNewIntent. It is handled only when NFC is turned on, and only on the
	    	// first create, not again when the activity is recreated.
	    	if (savedInstanceState == null)
	    		handleNfcIntent(getIntent());
	    }
	      
	    else if (nfcAdapter != null) {
	    	// The adapter exists but NFC is switched off.
	    	dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setView(alertDialogView);
            dialogBuilder.setTitle("Bilgilendirme");
            dialogBuilder.setMessage(Html.fromHtml("Cihazınız temassız kart okuma özelliğine sahiptir. AdaletKart\'ınızı cihazınıza okutmak için Ayarlar bölümünden NFC seçeneğini aktif hale getirin.<br/><br/>" +
					"<b>NOT:</b> Cihazınızdan \"etiket desteklenmiyor\" hatası alıyorsanız, cihazınızın <b>NFC</b> özelliği <b>AdaletKart</b>\'ta kullanılan etiketi desteklememektedir."));
            dialogBuilder.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
	            	//Read the checkbox value
	            	boolean checkBoxResult = dontAskCheckBox.isChecked();	
	            	// Save the state
	            	SharedPreferences settings = getSharedPreferences("NFCPreference", Context.MODE_PRIVATE);
            		SharedPreferences.Editor editor = settings.edit();
            		editor.putBoolean("skipNfcMessage", checkBoxResult);
            		// Commit the edits
            		editor.commit();
            }});
            // This button also saves the checkbox state, then opens the wireless settings so the
            // user can turn NFC on.
            dialogBuilder.setNegativeButton("Ayarlar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                	//Read the checkbox value
                	boolean checkBoxResult = dontAskCheckBox.isChecked();	
                	// Save the state
                	SharedPreferences settings = getSharedPreferences("NFCPreference", Context.MODE_PRIVATE);
                	SharedPreferences.Editor editor = settings.edit();
                	editor.putBoolean("skipNfcMessage", checkBoxResult);
                	// Commit the edits
                	editor.commit();
                	startActivity(new Intent (Settings.ACTION_WIRELESS_SETTINGS));
                }});
            boolean skipMessage = getSharedPreferences("NFCPreference", Context.MODE_PRIVATE).getBoolean("skipNfcMessage", false);
            if (!skipMessage) {
            	dialogBuilder.show();
            }
	    }
	}
	
	@Override
    public void onDestroy()
    {
        super.onDestroy();
        // The service started in onCreate is tied to this screen's lifetime.
        if(DeviceInfo.isServiceRunning(this, TokenService.class))
	        this.stopService(new Intent(this, TokenService.class));
    }
	
	@Override
	public void onNewIntent(Intent intent) {
		// Reached for tags delivered by the single-top pending intent while this instance is on
		// top.
		handleNfcIntent(intent);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		disableNfcDispatch();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The pairing with disableNfcDispatch in onPause keeps dispatch active only while the
		// screen is visible.
		enableNfcDispatch();
	}
}
