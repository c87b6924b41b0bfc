/*
 * Drives a card-number login with a second SMS step, plus a temporary-password request, against
 * AdaletKartService. The login button runs LoginTask. On success it fills the session, saves the
 * card number encoded in preferences, and runs PhoneCheckTask, which asks the server to send an
 * SMS; if the server accepts, showSmsDialog opens the code dialog and startSmsRetrieval listens
 * for the message. The SMS Retriever broadcast leads to a consent screen, onActivityResult pulls
 * out the six-character code, and VerifySmsTask checks it, marking the session logged in and
 * opening KartMenuActivity on a leading "1". The SMS button instead runs LookupCardTask and, for a
 * 10-character phone, offers SendTempPasswordTask. The tasks share the connected flag, apiClient
 * and, apart from VerifySmsTask, the progressDialog field; each writes connected in doInBackground
 * for its own onPostExecute to read.
 */
package tr.com.solvafen.adaletkart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnSuccessListener;
import com.onesignal.OSPermissionSubscriptionState;
import com.onesignal.OneSignal;

import java.util.Timer;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.model.ApprovalResult;
import tr.com.solvafen.adaletkart.model.Person;
import tr.com.solvafen.adaletkart.model.CustomerInfo;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.DeviceInfo;
import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.StringCallback;
import tr.com.solvafen.adaletkart.helper.TimerView;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

/**
 * Holds the screen's views and all flow state; the inner tasks read and write these fields
 * directly instead of passing values through their parameters.
 */
public class LoginActivity extends Activity {

    private EditText cardNoEdit;
	private EditText passwordEdit;
	private TextView headerText;
	private ImageView backButton;
	private ImageView homeButton;
	private ImageView loginButton;
    private ImageView applicationStatusButton;
    private ImageView smsButton;

    private TextView cardNoLabel;
	private TextView cardNoDetailLabel;
	private TextView passwordLabel;
	private TextView passwordDetailLabel;

	/**
	 * Replaced by a new instance in every task's doInBackground before that task's service call.
	 */
	AdaletKartService apiClient;
	SessionState session;

    Dialog dialog;
    /**
     * Each task sets this true before its service call and false when anything in doInBackground
     * throws, and onPostExecute reads it to tell a failed connection from an empty or negative
     * answer.
     */
    public boolean connected = false;
	/**
	 * Created anew in the onPreExecute of LoginTask, PhoneCheckTask, LookupCardTask and
	 * SendTempPasswordTask, and dismissed in their onPostExecute or in onDestroy.
	 */
	ProgressDialog progressDialog;
    /**
     * Filled by LookupCardTask; its onPostExecute reads the GSM through this field rather than
     * through its parameter.
     */
    CustomerInfo result = null;
    /**
     * Filled by LoginTask; its onPostExecute reads this field, not the value passed to it.
     */
    Person loginResult = null;
	Typeface fontRegular, fontBold;
	
	Timer timer;
    TimerView timerView;
    /**
     * Non-null from startSmsRetrieval until onDestroy clears it, so onDestroy uses it to know that
     * smsReceiver needs unregistering.
     */
    IntentFilter smsFilter;

	/**
	 * Holds the last logged-in card number under adaletKartNo, written by LoginTask and read back
	 * in onCreate to prefill the field.
	 */
	private SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	/**
	 * Binds views and fonts, prefills the card number, records the push user id and wires the
	 * buttons, then skips to the card menu if the session is already logged in.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        session = SessionState.getInstance();

        backButton = (ImageView) findViewById(R.id.btnGeri);
        homeButton = (ImageView) findViewById(R.id.btnHome);
        headerText = (TextView) findViewById(R.id.txtHeader);
        loginButton = (ImageView) findViewById(R.id.btnGiris);
        smsButton = (ImageView) findViewById(R.id.btnSms);
        applicationStatusButton = (ImageView) findViewById(R.id.btnBasvuruDurumu);

        cardNoLabel = (TextView) findViewById(R.id.txtKartNo);
		cardNoDetailLabel = (TextView) findViewById(R.id.txtKartNoDetay);
		passwordLabel = (TextView) findViewById(R.id.txtSifre);
		passwordDetailLabel = (TextView) findViewById(R.id.txtSifreDetay);

        cardNoEdit = (EditText) findViewById(R.id.editKartNo);
        passwordEdit = (EditText) findViewById(R.id.editSifre);

        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollViewLogin);
        
        fontRegular = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");
        fontBold = Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");
        
        headerText.setText("ADALETKART");

        headerText.setTypeface(fontRegular);
		cardNoLabel.setTypeface(fontRegular);
		passwordLabel.setTypeface(fontRegular);

		cardNoDetailLabel.setTypeface(fontBold);
		passwordDetailLabel.setTypeface(fontBold);

		//Navigation Button Listeners
		BackClickListener backClickListener = new BackClickListener(this);
		MainMenuClickListener homeClickListener = new MainMenuClickListener(this);
		backButton.setOnClickListener(backClickListener);
		homeButton.setOnClickListener(homeClickListener);

		// MODE_PRIVATE keeps this preference file private to the app.
		prefs = getSharedPreferences("NFCPreference", Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		// When nothing is stored, the card number field stays blank.
		if (!prefs.getString("adaletKartNo", "").equals("")) {
            // A 16-digit value is the plain card number, anything else is stored encoded
            if(prefs.getString("adaletKartNo", "").length()==16){
                cardNoEdit.setText(prefs.getString("adaletKartNo", ""));
            }
            else{
                // Reverses LoginTask's encoding: the random characters are stripped first, then
                // the remainder is Base64-decoded.
                String cardNo = DeviceInfo.decodeBase64(DeviceInfo.removeRandomChars(prefs.getString("adaletKartNo", "")));
                cardNoEdit.setText(cardNo);
            }
		}

        // The push user id is kept only when notifications are permitted; otherwise the session
        // gets an empty string instead of being left unset.
        OSPermissionSubscriptionState subscription = OneSignal.getPermissionSubscriptionState();

        if (subscription.getPermissionStatus().getEnabled()) {
            session.setPushUserId(subscription.getSubscriptionStatus().getUserId());
        }else{
            session.setPushUserId("");
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
	        	
	        @TargetApi(Build.VERSION_CODES.CUPCAKE)
			@Override
            public void onClick(View v) {
	        	// Blank fields are rejected first; only a card number of exactly 16 characters
	        	// starts LoginTask, with the card number and the password as its two arguments, in
	        	// that order.
	        	if(cardNoEdit.getText().toString().equals("")|| passwordEdit.getText().toString().equals("")){

					Toast.makeText(LoginActivity.this, getString(R.string.fillAllBlanks), Toast.LENGTH_LONG).show();

	        	}
	        	else if(cardNoEdit.getText().toString().length()==16){
	        		new LoginTask().execute(cardNoEdit.getText().toString(), passwordEdit.getText().toString());
				}
				else{
					Toast.makeText(LoginActivity.this, getString(R.string.typeValidKartNo), Toast.LENGTH_LONG).show();
				}
   
            }
        });

		applicationStatusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, BasvuruDurumuActivity.class));
			}
		});

		smsButton.setOnClickListener(new View.OnClickListener() {

			@TargetApi(Build.VERSION_CODES.CUPCAKE)
			@Override
			public void onClick(View v) {
				// Uses the same 16-character rule as login, counted on the raw text;
				// LookupCardTask strips spaces only afterwards.
				if(cardNoEdit.getText().length()==16)
					new LookupCardTask().execute();
				else
					Toast.makeText(getApplicationContext(), "Lütfen, 16 haneli akıllı kart numaranızı giriniz.", Toast.LENGTH_LONG).show();
			}
		});

        // Runs after the listeners are set. An already logged-in session goes straight to the card
        // menu, and finish removes this screen so Back does not return to it.
        if(session.isLoggedIn()){
        	startActivity(new Intent(LoginActivity.this, KartMenuActivity.class));
	    	finish();
        }

        cardNoEdit.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Cuts pasted or over-typed input to 16 characters and moves the cursor to the
				// end. The setText call fires this watcher again, but the length is then 16, so
				// the truncation does not repeat.
				if (cardNoEdit.getText().toString().length()>16) {

					String str=cardNoEdit.getText().toString().substring(0, 16);
					cardNoEdit.setText(str);
					cardNoEdit.setSelection(16);

				}

			}
		});
	    }

    /**
     * Masks the phone for display by keeping characters 0 to 2 and 6 to 9; for example, 5321234567
     * becomes (532) ***-4567. The message needs at least 10 characters, and LookupCardTask calls
     * this only for exactly 10. Gönder starts SendTempPasswordTask, and İptal only closes the
     * dialog.
     */
    public void showPasswordResetDialog(String message){
        String formattedMsg = String.format("(%s) ***-%s", message.substring(0,3), message.substring(6,10));
        AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
        alert.setTitle("Şifremi Unuttum");
        alert.setMessage(Html.fromHtml("<b>" + formattedMsg + "</b><br/><br/>" +
                "numaralı telefonunuza geçici şifreniz gönderilecektir."));
        alert.setNegativeButton("İptal", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.setPositiveButton("Gönder", new DialogInterface.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new SendTempPasswordTask().execute();
            }
        });
        alert.show();
    }

    /**
     * Returns the six characters at indices 14 to 19, which matches the length-6 check in
     * onActivityResult. A message shorter than 20 characters makes substring throw.
     */
    public String extractSmsCode(String message){
        // The code sits at a fixed position in the SMS text
        return message.substring(14,20);
    }

    /**
     * Must run before VerifySmsTask or onActivityResult, because it assigns smsCodeEdit. The
     * dialog ignores outside touches and is 85% as wide as this window's decor view; for example,
     * a 1080 px decor view gives 918 px.
     */
    public void showSmsDialog(){
        dialog = new Dialog(LoginActivity.this);
        dialog.setTitle("");
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sms_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(
                (int)(0.85*this.getWindow().peekDecorView().getWidth()), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();

        final FrameLayout frameLayout1 = (FrameLayout) dialog.findViewById(R.id.layout_timer);
        Button buttonDevam = (Button) dialog.findViewById(R.id.btn_devam);
        TextView txtOnayBilgi = (TextView) dialog.findViewById(R.id.txt_onay_bilgi);
        smsCodeEdit = (EditText) dialog.findViewById(R.id.et_kod);

        // A new TimerView is attached on every call and started with 180. When it finishes, the
        // dialog closes, and closing the dialog by any route stops the timer.
        timerView = new TimerView(LoginActivity.this);
        frameLayout1.addView(timerView);
        timerView.setVisibility(View.VISIBLE);
        timerView.start(180);

        // Devam sends whatever has been typed without a length check, unlike the automatic path in
        // onActivityResult.
        buttonDevam.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new VerifySmsTask().execute();
            }
        });

        timerView.setOnFinishListener(new StringCallback() {
            @Override
            public void accept(String s) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timerView.stop();
                // The timer field is cancelled only when it has been set, while timerView is
                // stopped on every dismissal.
                if(timer!=null)
                    timer.cancel();
            }
        });
    }

    /**
     * The SMS receiver flag stays true while smsReceiver is registered; onDestroy clears it when it
     * unregisters.
     */
    public void startSmsRetrieval(){
        smsFilter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");

        SessionState.getInstance().setSmsReceiverRegistered(true);
        this.registerReceiver(smsReceiver, smsFilter);

        // A null sender means a message from any sender can raise the consent prompt; the success
        // listener only logs.
        SmsRetriever.getClient(this).startSmsUserConsent(null).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d("A", "Task Running");
            }
        });
    }

    /**
     * Shown by LookupCardTask when the phone number is not exactly 10 characters long; Tamam only
     * closes it.
     */
    public void showPhoneErrorDialog(){
        AlertDialog.Builder alert = new AlertDialog.Builder(LoginActivity.this);
        alert.setTitle("Uyarı");
        alert.setMessage(Html.fromHtml("Telefon numaranız ile ilgili hata oluştu. Lütfen, çağrı merkezimiz ile irtibata geçiniz."));
        alert.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }

    /**
     * Acts only on request code 2, the code smsReceiver uses when it opens the consent screen.
     */
    @Override
    public void onActivityResult(int aRequestCode, int aResultCode, Intent aData) {
        super.onActivityResult(aRequestCode, aResultCode, aData);

        switch (aRequestCode) {
            case 2: {
                switch (aResultCode) {
                    case Activity.RESULT_OK: {
                        // After consent, the full SMS text arrives in this extra. The extracted
                        // code goes into the dialog field and is verified automatically only if it
                        // is six characters long.
                        String message = aData.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                        String code = extractSmsCode(message);
                        smsCodeEdit.setText(code);

                        if(smsCodeEdit.getText().length()==6){
                            new VerifySmsTask().execute();
                        }
                        break;
                    }
                    // If the user declines, listening restarts so that a later SMS can still be
                    // offered.
                    case Activity.RESULT_CANCELED: {
                        SmsRetriever.getClient(this).startSmsUserConsent(null);
                        break;
                    }
                }

                break;
            }
        }
    }

    /**
     * Acts only on status code 0, launching the consent intent carried in the broadcast with
     * request code 2. Any other status is ignored.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status status = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

                switch (status.getStatusCode()) {
                    case 0:
                        // Ask the user for consent to read the received SMS
                        Intent messageIntent = (Intent) extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT");
                        try {
                            startActivityForResult(messageIntent, 2);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // The wait dialog belongs to this window and goes with it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();

        // smsFilter is set when startSmsRetrieval registers the receiver on this activity, and is
        // cleared here once it is unregistered, so the receiver stays for the next login.
        if(smsFilter != null){
            // The flag is cleared in the same step as unregistering, mirroring the order in
            // startSmsRetrieval.
            SessionState.getInstance().setSmsReceiverRegistered(false);
            unregisterReceiver(smsReceiver);
            smsFilter = null;
        }
    }

    /**
     * A raw AsyncTask: execute passes the card number and password as two Objects, and the result
     * reaches onPostExecute through the loginResult field.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class LoginTask extends AsyncTask {

        	@Override
            protected Person doInBackground(Object... arg0) {
        		try {
                    apiClient = new AdaletKartService();
        			connected=true;
                    if(arg0 != null){
                        String val1 = arg0[0].toString();
                        String val2 = arg0[1].toString();
						loginResult = apiClient.login(val1, val2);

                        // A Person with a null or empty card number counts as a failed login.
                        // Because connected stays true, the user sees the wrong-credentials
                        // message rather than the connection message.
                        if(loginResult != null && loginResult.getCardNo()!=null && !loginResult.getCardNo().equals("")){
                            return loginResult;
                        }
                    }
					return null;
				} catch (Exception e) {
					connected = false;
					e.printStackTrace();
				}
                return null;

            }

			@Override
			protected void onPostExecute(Object t) {
				if(progressDialog.isShowing())
					progressDialog.dismiss();
				if(connected){
					if (loginResult == null || loginResult.getCardNo()==null || loginResult.getCardNo().equals("")){
						Toast.makeText(LoginActivity.this, getString(R.string.wrongKartNoSms), Toast.LENGTH_LONG).show();
					}
					else{

                        // Copies the account into the session. getName, getSurname and getGsm must
                        // be non-null here, or toString throws.
                        session.setUserId(loginResult.getCardNo().toString());
						session.setPassword(passwordEdit.getText().toString());
                        session.setName(loginResult.getName().toString());
                        session.setSurname(loginResult.getSurname().toString());
						session.setGsm(loginResult.getGsm().toString());

                        // Stores the card number Base64-encoded with random characters added;
                        // onCreate reverses this on the next start.
                        String temp = DeviceInfo.withRandomChars(DeviceInfo.base64Encode(cardNoEdit.getText().toString()));

                        prefsEditor.putString("adaletKartNo", temp);
						prefsEditor.commit();

						// A GSM shorter than 10 characters ends the flow with a toast. The session
						// is filled but not marked logged in, since only VerifySmsTask sets that.
						if(session.getGsm() == null || session.getGsm().equals("") || session.getGsm().length()<10){
							Toast.makeText(LoginActivity.this,
                                    "Lütfen, Web sitemiz üzerinden telefon numaranızı güncelleyiniz!",
                                    Toast.LENGTH_LONG).show();
						}
						else{
                            new PhoneCheckTask().execute();
						}

					}				
				}
				else{
					Toast.makeText(LoginActivity.this, getString(R.string.couldntConnectTryAgain), Toast.LENGTH_LONG).show();
				}
			}

			/**
			 * Each run creates a new cancellable wait dialog and stores it in the shared field,
			 * replacing any earlier reference.
			 */
			@Override
			protected void onPreExecute() {
				progressDialog = new ProgressDialog(LoginActivity.this);
				progressDialog.setMessage(getString(R.string.pleaseWait));
		        progressDialog.setCancelable(true);
				progressDialog.show();
				super.onPreExecute();
			}
        }

    /**
     * Asks the server to send the login SMS to the session GSM, with the device's ANDROID_ID as
     * the identifier.
     */
    private class PhoneCheckTask extends AsyncTask<Void, Void, ApprovalResult> {

        ApprovalResult response = null;

        @Override
        protected ApprovalResult doInBackground(Void... arg0) {
            try {
                connected = true;
                String uniqueId = android.provider.Settings.Secure.getString(getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
                apiClient = new AdaletKartService();
                response = apiClient.sendSms(uniqueId, session.getGsm());
                return response;

            } catch (Exception e) {
                connected = false;
                DebugLog.log(e.toString());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ApprovalResult res) {
            if(progressDialog.isShowing())
                progressDialog.dismiss();
            if (connected) {
                if (res != null) {
                        // A missing or empty result code gets the same message as a connection
                        // failure.
                        if (res.getResultCode() == null || res.getResultCode().isEmpty()) {
                            Toast.makeText(LoginActivity.this, "Bağlantı kurulamadı, Lütfen tekrar deneyin",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            // The result code is read as a number. Any positive value, for example
                            // 1, stores the approval number, opens the code dialog and then
                            // registers for the SMS. Zero or a negative value shows the server's
                            // message instead.
                            long isvalid = Long.parseLong(res.getResultCode());
                            if (isvalid > 0) {
                                session.setSmsApprovalNo(res.getApprovalNo());
                                showSmsDialog();
                                startSmsRetrieval();
                            } else {
                                Toast.makeText(LoginActivity.this, res.getMessage(),
                                        Toast.LENGTH_LONG).show();
                            }
                        }

                } else {
                    Toast.makeText(LoginActivity.this, "Bilgilerinize ulaşılamadı, Lütfen tekrar deneyin",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(LoginActivity.this, "Bağlantı kurulamadı, Lütfen tekrar deneyin",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage(getString(R.string.pleaseWait));
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Looks up the customer's phone for a password reset, sending the card number with spaces
     * removed and the ANDROID_ID.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class LookupCardTask extends AsyncTask<Void, Void, CustomerInfo> {

        @Override
        protected CustomerInfo doInBackground(Void... voids) {
            try {
                connected = true;
                String uniqueId = android.provider.Settings.Secure.getString(getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
                String cardNo = cardNoEdit.getText().toString().replace(" ", "");
                apiClient = new AdaletKartService();

                result = apiClient.getCustomerInfo(cardNo, uniqueId);

                // Returns null unless a GSM is present, so when onPostExecute gets a non-null
                // argument, result.getGsm() is non-null as well.
                if (result != null && result.getGsm() != null) {
                    return result;
                }
            } catch (Exception e) {
                connected = false;
                DebugLog.log(e.toString());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(CustomerInfo customerInfo) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            if (connected) {
                if (customerInfo != null) {
                    // Exactly 10 characters are required because showPasswordResetDialog reads up
                    // to index 9 of the number.
                    if(result.getGsm().length() == 10){
                        showPasswordResetDialog(result.getGsm());
                    }
                    else{
                        showPhoneErrorDialog();
                    }
                } else {
                    Toast.makeText(LoginActivity.this, "Bilgilerinize ulaşılamadı, Lütfen tekrar deneyin",
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(LoginActivity.this, "Bağlantı kurulamadı, Lütfen tekrar deneyin",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage(getString(R.string.pleaseWait));
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Requests a temporary password. The server's string reply is kept in the res field and
     * returned as the task result.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class SendTempPasswordTask extends AsyncTask {

        String res="";

        @Override
        protected Object doInBackground(Object[] arg0){
            try {
                connected = true;

                String cardNo = cardNoEdit.getText().toString().replace(" ", "");
                // This task sends the device IP address from DeviceInfo, while the other tasks read
                // ANDROID_ID directly.
                DeviceInfo deviceInfo = new DeviceInfo();
                String uniqueId = deviceInfo.getIpAddress();
                apiClient = new AdaletKartService();

                res = apiClient.resetPassword(cardNo, uniqueId);

                return res;

            } catch (Exception e) {
                connected = false;
                DebugLog.log(e.toString());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object res) {
            if(progressDialog.isShowing())
                progressDialog.dismiss();
            // If resetPassword returns null without throwing, no toast is shown at all.
            if (connected) {
                if (res != null) {
                    // The response is expected in the form "status#message", and the part after
                    // '#' is shown. A response without '#' is shown whole.
                    String[] splitData = res.toString().split("\\#");
                    Toast.makeText(LoginActivity.this, splitData.length > 1 ? splitData[1] : splitData[0], Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(LoginActivity.this, "Bağlantı kurulamadı, Lütfen tekrar deneyin", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage(getString(R.string.pleaseWait));
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * Assigned by showSmsDialog; read by onActivityResult and by VerifySmsTask.
     */
    private EditText smsCodeEdit;

    /**
     * Checks the entered code with the ANDROID_ID and the approval number that PhoneCheckTask
     * stored in the session.
     */
    private class VerifySmsTask extends AsyncTask {

        /**
         * Separate from the activity's progressDialog field; this task's own onPreExecute creates
         * it.
         */
        ProgressDialog progressDialog;
        String res="";

        @Override
        protected Object doInBackground(Object[] arg0){
            try {
                connected = true;
                String uniqueId = android.provider.Settings.Secure.getString(getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
                apiClient = new AdaletKartService();
                res = apiClient.verifySms( uniqueId, smsCodeEdit.getText().toString(), SessionState.getInstance().getSmsApprovalNo());
                return res;
            } catch (Exception e) {
                connected = false;
                DebugLog.log(e.toString());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object res) {
            if(progressDialog.isShowing())
                progressDialog.dismiss();
            if (connected) {
                if (res != null) {
                    String[] splitData = res.toString().split("\\#");
                    // A leading 1 completes the login: the timer stops, the dialog closes, the
                    // session is marked logged in, and the card menu replaces this screen.
                    // Whatever the status, the second part is shown only when there are exactly
                    // two parts; for example, 1#text opens the menu and shows text, 0#text only
                    // shows text, and 1 alone opens the menu with no toast.
                    if (splitData[0].equals("1")){
                        timerView.stop();
                        dialog.dismiss();
                        SessionState.getInstance().setLoggedIn(true);
                        startActivity(new Intent(getApplicationContext(), KartMenuActivity.class));
                        finish();
                    }
                    if (splitData.length != 2)
                        return;
                    Toast.makeText(LoginActivity.this, splitData[1], Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(LoginActivity.this, "Bağlantı kurulamadı, Lütfen tekrar deneyin", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(LoginActivity.this);
            progressDialog.setMessage(getString(R.string.pleaseWait));
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
