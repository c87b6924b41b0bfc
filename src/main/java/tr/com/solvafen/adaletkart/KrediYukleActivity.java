/*
 * Runs the screen for loading TL onto a card by credit card: it collects the card number, amount,
 * cardholder, credit card number, expiry and CVV, checks them, then talks to AdaletKartService in
 * two background steps. PreCheckTask sends the card number and amount to getLimitInfo, and its
 * '#'-separated reply decides whether to ask for confirmation, pay at once or just show a message.
 * PaymentTask sends the full card data to loadBalanceOnline, and on success it stores the payment
 * URL and session id in SessionState and opens GuvenliOdemeActivity. The shared busy flag tells
 * each onPostExecute whether its background call threw. A touch-driven idle clock logs the user
 * out to SplashActivity after a long pause.
 */
package tr.com.solvafen.adaletkart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.DeviceInfo;
import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

/**
 * Holds the form widgets, the month and year lists and the idle-clock state, which the two inner
 * tasks and the dialogs all read directly.
 */
public class KrediYukleActivity extends Activity {
	Typeface typeface;
	private ImageView btnBack,btnHome;
	private TextView txtHeader, txtSubHeader, txtSubKrediKartHeader;
	

	private TextView txtAdaletKartNo, txtAmount, txtCardHolder,  txtCreditCardNo, txtExpiry, txtCvv,txtResult;
	private EditText editAdaletKartNo,editAmount, editCardHolder,  editCreditCardNo, editCvv;
	private Spinner spinnerMonth,spinnerYear;
	ArrayAdapter<CharSequence> monthAdapter,yearAdapter;
	private SharedPreferences prefs;
	
	/**
	 * Each background task sets this true when it starts and false only when it catches an
	 * exception, so onPostExecute reads true as "the service call returned".
	 */
	public boolean busy = false;
	SessionState sessionManager = SessionState.getInstance();
	AdaletKartService paymentService;
	long lastTouchTime;
	
	/**
	 * 0 means the next counted touch restarts the idle clock instead of comparing against an old
	 * time; 1 means the clock is running.
	 */
	int idleTimerState = 0;
	private String[] months = {"01","02","03","04","05","06","07","08","09","10","11","12"};
    /**
     * Parallel to shortYears: the year spinner shows years[i], and the payment sends shortYears[i]
     * at the same position. Both are filled by populateYears.
     */
    private String[] years = new String[21];
    private String[] shortYears = new String[21];
    
    private ImageView btnPay;
	
	 @Override
	    public boolean dispatchTouchEvent(MotionEvent event) {
	 		// Only down, move and up actions touch the idle clock; every other action goes
	 		// straight to the default dispatch.
	 		if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_UP){
	 			if(idleTimerState == 0){
	 				lastTouchTime = (new Date()).getTime();
	 				idleTimerState = 1;
	 			}
	 			// Log out after three minutes without touch input
	 			if( (new Date()).getTime() - lastTouchTime > 180000){
					if(SessionState.getInstance().isLoggedIn()){
						// finishAffinity closes this task's activities, and the splash screen then
						// starts in a new, cleared task, after which the session is marked logged
						// out. When not logged in, nothing happens and lastTouchTime is not
						// refreshed.
						finishAffinity();
						startActivity(new Intent(getApplicationContext(),SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
						SessionState.getInstance().setLoggedIn(false);
					}
				}
				else
					lastTouchTime = (new Date()).getTime();
	 		}
	 	    // The event is always passed on, so the idle check never swallows input.
	 	    return super.dispatchTouchEvent(event);
	    }
	 
	 /**
	  * Reuses the nfcdetectedlayout view with its checkbox hidden, as a message box whose single
	  * button only closes it.
	  */
	 public void showInfoDialog(String info){
	    	  LayoutInflater inflater = LayoutInflater.from(KrediYukleActivity.this);
	    	  View dialogLayout= inflater.inflate(R.layout.nfcdetectedlayout, null);
	    	  CheckBox chkDontAskAgain = (CheckBox) dialogLayout.findViewById(R.id.checkDontAskAgain);
	    	  chkDontAskAgain.setVisibility(View.GONE);
	    	  AlertDialog.Builder nfcDetectedDialog = new AlertDialog.Builder(this);
	    	  nfcDetectedDialog.setView(dialogLayout);
	          nfcDetectedDialog.setTitle("TL Yükle");
	          nfcDetectedDialog.setMessage(info);
	          nfcDetectedDialog.setPositiveButton("Tamam", new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int which) {}
	          });
	        nfcDetectedDialog.show();
	    }
	 
	 	/**
	 	 * Confirmation box shown when the limit check returns code 0. Evet starts the payment, and
	 	 * Hayır only closes the dialog.
	 	 */
	 	public void showConfirmDialog(String info){
	    	  LayoutInflater inflater = LayoutInflater.from(KrediYukleActivity.this);
	    	  View dialogLayout= inflater.inflate(R.layout.nfcdetectedlayout, null);
	    	  CheckBox chkDontAskAgain = (CheckBox) dialogLayout.findViewById(R.id.checkDontAskAgain);
	    	  chkDontAskAgain.setVisibility(View.GONE);
	    	  AlertDialog.Builder nfcDetectedDialog = new AlertDialog.Builder(this);
	    	  nfcDetectedDialog.setView(dialogLayout);
	          nfcDetectedDialog.setTitle("TL Yükle");
	          nfcDetectedDialog.setMessage(info);
	          nfcDetectedDialog.setPositiveButton("Evet", new DialogInterface.OnClickListener() {
	              @TargetApi(Build.VERSION_CODES.CUPCAKE)
				public void onClick(DialogInterface dialog, int which) {
	            	  
	            	  // The fields are read when Evet is pressed, so edits made while the dialog
	            	  // is open are what get sent.
	            	  PaymentTask paymentTask = new PaymentTask();
	        			paymentTask.execute(editAdaletKartNo.getText().toString(),editAmount.getText().toString(),
	        					editCardHolder.getText().toString(),editCreditCardNo.getText().toString(),spinnerMonth.getSelectedItem().toString(),
	        					shortYears[spinnerYear.getSelectedItemPosition()],editCvv.getText().toString());
	            	  
	              }
	          });
	          nfcDetectedDialog.setNegativeButton("Hayır", new DialogInterface.OnClickListener() {
	              public void onClick(DialogInterface dialog, int which) {	}
	          });
	        nfcDetectedDialog.show();
	 	}
	 
	 /**
	  * Formats the current time once as "yyyy" and once as "yy", then adds 0 to 20 to each.
	  * Example: a "yy" of 30 gives shortYears values 30 through 50, with years running in step.
	  */
	 public void populateYears(){
		 SimpleDateFormat df = new SimpleDateFormat("yyyy");
		 SimpleDateFormat shortYearDf = new SimpleDateFormat("yy");
		 String year = df.format(Calendar.getInstance().getTime());
		 String shortYear = shortYearDf.format(Calendar.getInstance().getTime());
		 for(int i=0; i<= 20; i++){
			 years[i] = String.valueOf(Integer.parseInt(year) + i);
			 shortYears[i] = String.valueOf(Integer.parseInt(shortYear) + i);
		 }
	 }
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.krediyukle);
        // Starts the idle clock when the screen opens, so the first touch is measured against this
        // time and does not reset it.
        lastTouchTime = (new Date()).getTime();
		idleTimerState = 1;
		
		btnBack = (ImageView) findViewById(R.id.btnGeri);
		btnHome = (ImageView) findViewById(R.id.btnHome);
		txtHeader = (TextView) findViewById(R.id.txtHeader);
		txtSubHeader = (TextView) findViewById(R.id.txtSubHeader);
		txtSubKrediKartHeader = (TextView) findViewById(R.id.txtSubKrediKartHeader);
		btnPay = (ImageView) findViewById(R.id.btnYukle);
		spinnerMonth = (Spinner)findViewById(R.id.spinnerAy);
		spinnerYear = (Spinner)findViewById(R.id.spinnerYil);
		
		txtAdaletKartNo = (TextView) findViewById(R.id.txtAdaletKartNo);
		txtAmount = (TextView) findViewById(R.id.txtTutar);
		txtCardHolder = (TextView) findViewById(R.id.txtKartSahibi);
		txtCreditCardNo = (TextView) findViewById(R.id.txtKrediKartNo);
		txtExpiry = (TextView) findViewById(R.id.txtSonKullanmaTarihi);
		txtCvv = (TextView) findViewById(R.id.txtCvv);
		txtResult = (TextView) findViewById(R.id.txtSonuc);
		
		
		editAdaletKartNo = (EditText) findViewById(R.id.editAdaletKartNo);
		editAmount = (EditText) findViewById(R.id.editTutar);
		editCardHolder = (EditText) findViewById(R.id.editKartSahibi);
		editCreditCardNo = (EditText) findViewById(R.id.editKrediKartNo);
		editCvv = (EditText) findViewById(R.id.editCvv);
	
		typeface = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");
		Typeface bold = Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");
		
		txtHeader.setText("TL YÜKLE");
		
		txtHeader.setTypeface(typeface);
		txtAdaletKartNo.setTypeface(typeface);
		txtAmount.setTypeface(typeface);
		txtCardHolder.setTypeface(typeface);
		txtCreditCardNo.setTypeface(typeface);
		txtExpiry.setTypeface(typeface);
		txtCvv.setTypeface(typeface);
		txtSubHeader.setTypeface(typeface);
		txtSubKrediKartHeader.setTypeface(typeface);
		txtResult.setTypeface(typeface);
		
		
		BackClickListener backClickListener = new BackClickListener(this);
		MainMenuClickListener mainMenuClickListener = new MainMenuClickListener(this);
		
		btnBack.setOnClickListener(backClickListener);
		btnHome.setOnClickListener(mainMenuClickListener);
		
		
		// The checks run in order and stop at the first one that fails, which writes its message
		// into txtResult: empty fields, then exact lengths of 16, 16 and 3 characters. The lengths
		// count characters only and do not test for digits.
		btnPay.setOnClickListener(new View.OnClickListener() {

			@TargetApi(Build.VERSION_CODES.CUPCAKE)
			@Override
			public void onClick(View v) {
				if(editAdaletKartNo.getText().toString().equals("") || editAmount.getText().toString().equals("") || editCardHolder.getText().toString().equals("") || editCreditCardNo.getText().toString().equals("") || editCvv.getText().toString().equals(""))
					txtResult.setText(getText(R.string.fillAllBlanks));
				else if(editAdaletKartNo.getText().toString().length() != 16)
					txtResult.setText(getText(R.string.typeValidKartNo));
				else if(editCreditCardNo.getText().toString().length() != 16)
					txtResult.setText(getText(R.string.typeValidCreditCardNo));
				else if(editCvv.getText().toString().length() != 3)
					txtResult.setText(getText(R.string.typeValidCvv));
				else{
					// -1 acts as a "not parsed" marker. If Double.valueOf throws, the value stays
					// -1 and no task starts.
					double doubleAmount = -1;
					try{
						doubleAmount = Double.valueOf(editAmount.getText().toString());
		    		}catch(Exception ex){
		    			txtResult.setText(getText(R.string.typeValidAmount));
		    		}
					
					if(doubleAmount != -1){
						// The pay button stays disabled until PreCheckTask's onPostExecute turns
						// it back on, which blocks a second check from starting.
						btnPay.setClickable(false);
						PreCheckTask preCheckTask = new PreCheckTask();
						// No arguments are passed, because PreCheckTask reads the card number and
						// amount straight from the fields.
						preCheckTask.execute();
					}
				}
			}
			
		});
		
		 monthAdapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item, months);
		 yearAdapter = new ArrayAdapter<CharSequence>(this,android.R.layout.simple_spinner_item, years);
		 monthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		 spinnerMonth.setAdapter(monthAdapter);
		 spinnerYear.setAdapter(yearAdapter);
		 prefs = getSharedPreferences("NFCPreference", Activity.MODE_PRIVATE);
		 SharedPreferences.Editor editor = prefs.edit();
		 
		 // The card number is filled in only for a logged-in user with a non-empty stored value. A
		 // 16-character value is used as is. Any other length goes through
		 // DeviceInfo.removeRandomChars and then DeviceInfo.decodeBase64 before it is shown.
		 if(sessionManager.isLoggedIn()){
			 if(!prefs.getString("adaletKartNo", "").equals("")){
				 if(prefs.getString("adaletKartNo", "").length() == 16){
					 editAdaletKartNo.setText(prefs.getString("adaletKartNo", ""));
				 }
				 else{
					 String strAdaletKartNo = DeviceInfo.removeRandomChars(prefs.getString("adaletKartNo", ""));
					 strAdaletKartNo = DeviceInfo.decodeBase64(strAdaletKartNo);
					editAdaletKartNo.setText(strAdaletKartNo);
				 }
			 }
		 }
		 
		 // One watcher shared by all five inputs, so any edit clears the previous validation or
		 // result message.
		 TextWatcher textWatcher = new TextWatcher() {

	            @Override
	            public void afterTextChanged(Editable s) {

	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start,
	                    int count, int after) {

	            }

	            @Override
	            public void onTextChanged(CharSequence s, int start,
	                    int before, int count) {
	            	txtResult.setText("");
	            }
	        };
	        
	       
	        editAdaletKartNo.addTextChangedListener(textWatcher);
	        editCvv.addTextChangedListener(textWatcher);
	        editCardHolder.addTextChangedListener(textWatcher);
	        editCreditCardNo.addTextChangedListener(textWatcher);
	        editAmount.addTextChangedListener(textWatcher);
	        
	        // Caps the card number at 16 characters, even for pasted text.
	        editAdaletKartNo.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void afterTextChanged(Editable s) {
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start,
	                    int count, int after) {

	            }

	            @Override
	            public void onTextChanged(CharSequence s, int start,
	                    int before, int count) {
	            	// Calling setText here runs this listener again, but the second pass sees
	            	// exactly 16 characters and stops. Example: pasting 18 digits keeps the first
	            	// 16 and puts the cursor at position 16.
	            	if(editAdaletKartNo.getText().toString().length() > 16){
                        String editString = editAdaletKartNo.getText().toString().substring(0, 16);
                        editAdaletKartNo.setText(editString);
                        editAdaletKartNo.setSelection(16);
                    }
	            }
	        });
	        
	        editCreditCardNo.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void afterTextChanged(Editable s) {
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start,
	                    int count, int after) {

	            }

	            @Override
	            public void onTextChanged(CharSequence s, int start,
	                    int before, int count) {
	            	// Same 16-character cap as the card number field, with the same single
	            	// re-entry on setText.
	            	if(editCreditCardNo.getText().toString().length() > 16){
                        String editString = editCreditCardNo.getText().toString().substring(0, 16);
                        editCreditCardNo.setText(editString);
                        editCreditCardNo.setSelection(16);
                    }
	            }
	        });
	        
	        editCvv.addTextChangedListener(new TextWatcher() {
	            @Override
	            public void afterTextChanged(Editable s) {
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start,
	                    int count, int after) {

	            }

	            @Override
	            public void onTextChanged(CharSequence s, int start,
	                    int before, int count) {
	            	// Caps CVV at 3 characters. The re-entry caused by setText stops because the
	            	// length is then 3.
	            	if(editCvv.getText().toString().length() > 3){
                        String editString = editCvv.getText().toString().substring(0, 3);
                        editCvv.setText(editString);
                        editCvv.setSelection(3);
                    }
	            }
	        });
		 
		 // Runs after the year adapter is built on the years array that this call fills.
		 populateYears();
    }
    
    
    /**
     * First step of a top-up: asks the service for limit information for the entered card number
     * and amount. Its reply decides what happens next.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class PreCheckTask extends AsyncTask<Object, Object, Object>{

    	String result;
    	ProgressDialog progressDialog;
		@Override
		protected String doInBackground(Object... arg0) {
			try {
				busy = true;
				String adaletKartNo = editAdaletKartNo.getText().toString();
				
				// The amount is parsed again from the field and turned into the service's price
				// format by DeviceInfo.formatPrice.
				double doubleAmount = Double.valueOf(editAmount.getText().toString());
				String amount = DeviceInfo.formatPrice(doubleAmount);
				
				String di = new DeviceInfo().getIpAddress();
				
				paymentService = new AdaletKartService();
				result = paymentService.getLimitInfo(adaletKartNo, amount, di);
				return result;
			
			} catch (Exception e) {
				busy = false;
				DebugLog.log(e.toString());
				e.printStackTrace();
			}
			
			return null;
		}

		@TargetApi(Build.VERSION_CODES.CUPCAKE)
		@Override
		protected void onPostExecute(Object result) {
			// The progress dialog is dismissed and the pay button re-enabled before the reply is
			// read, so both happen whatever the outcome.
			if (progressDialog.isShowing()) {
	            progressDialog.dismiss();
	        }
			btnPay.setClickable(true);
			// The reply is split on '#': field 0 is an integer code and field 1 a message. Code 0
			// asks for confirmation, code 1 pays without asking, and any other code only shows the
			// message. Example: "0#text" opens the confirm dialog showing "text".
			if(busy && result.toString().split("\\#") != null){
        		String temp[] = result.toString().split("\\#");
        		if(Integer.parseInt(temp[0]) == 0){
        			showConfirmDialog(temp[1]);
        		}
        		else if(Integer.parseInt(temp[0]) == 1){
        			PaymentTask paymentTask = new PaymentTask();
        			paymentTask.execute(editAdaletKartNo.getText().toString(),editAmount.getText().toString(),
        					editCardHolder.getText().toString(),editCreditCardNo.getText().toString(),spinnerMonth.getSelectedItem().toString(),
        					shortYears[spinnerYear.getSelectedItemPosition()],editCvv.getText().toString());
        		}
        		else
        			showInfoDialog(temp[1]);
        	}
        	else{
        		Toast.makeText(getApplicationContext(), "Bağlantı kurulamadı, Lütfen tekrar deneyin", Toast.LENGTH_LONG).show();
        	}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground and shows a progress dialog that neither
			// back nor an outside tap can cancel.
			progressDialog = new ProgressDialog(KrediYukleActivity.this);
	        progressDialog.setMessage(getString(R.string.pleaseWait));
	        progressDialog.setCancelable(false);
	        progressDialog.setCanceledOnTouchOutside(false);
	        progressDialog.show();
			super.onPreExecute();
		}
    	
    }
    
    
    /**
     * Second step: sends the card data to loadBalanceOnline. The seven arguments must arrive in
     * this order: card number, amount, cardholder, credit card number, expiry month, two-digit
     * expiry year, CVV.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class PaymentTask extends AsyncTask<Object, Object, Object>{

    	ProgressDialog progressDialog;
		@Override
		protected String doInBackground(Object... arg0) {
			String info;
			try {
				busy = true;
				String adaletKartNo = arg0[0].toString();
				// A fixed payment type is sent both as its own parameter and inside the hash
				// below.
				String paymentTypeId = "1";
				
				double doubleAmount = Double.valueOf(arg0[1].toString());
				String amount = DeviceInfo.formatPrice(doubleAmount);
				
				String cardHolderName = arg0[2].toString();
				String creditCardNo = arg0[3].toString();
				String expiryMonth = arg0[4].toString();
				String expiryYear = arg0[5].toString();
				String cvv = arg0[6].toString();
				String di = new DeviceInfo().getIpAddress();
				// The hash is the Base64 text of the card number, formatted amount, an empty
				// field, the payment type and a fixed number, joined with '|'. It uses the same
				// amount string sent to the service.
				String hash = DeviceInfo.base64Encode(adaletKartNo + "|" + amount + "|" + "|" + paymentTypeId + "|" + "10008");
				// trim strips any whitespace around the encoded text before it is sent.
				hash = hash.trim();
				
				paymentService = new AdaletKartService();
				info = paymentService.loadBalanceOnline(adaletKartNo, amount, "", "", paymentTypeId, cardHolderName, creditCardNo, expiryMonth, expiryYear, cvv, di, hash);
				return info;
			
			} catch (Exception e) {
				busy = false;
				DebugLog.log(e.toString());
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// The button is re-enabled and the progress dialog closed before the reply is read,
			// whatever the outcome.
			btnPay.setClickable(true);
			if (progressDialog.isShowing()) {
	            progressDialog.dismiss();
	        }
			
			if(busy && result.toString().split("\\#") != null){
        		String temp[] = result.toString().split("\\#");
        		// Success needs field 0 to be "1" and exactly three fields: field 1 becomes the
        		// payment URL and field 2 the session id, which GuvenliOdemeActivity reads from
        		// SessionState.
        		if(temp[0].equals("1") && temp.length == 3){
	        		// Resetting the idle state makes the first touch after returning here restart
	        		// the clock, so time spent on the payment screen does not count as idle.
	        		idleTimerState = 0;
	        		// The credit card number and CVV are cleared so they are not left on this form
	        		// after the hand-off.
	        		editCreditCardNo.setText("");
	        		editCvv.setText("");
	        		sessionManager.setPaymentUrl(temp[1]);
	        		sessionManager.setSessionId(temp[2]);
	        		// Spaces are removed before the card number is stored for the payment screen.
	        		sessionManager.setTopUpCardNo(editAdaletKartNo.getText().toString().replace(" ", ""));
	        		startActivity(new Intent(getApplicationContext(), GuvenliOdemeActivity.class));
        		}
        		else if(temp.length == 3)
	        		Toast.makeText(getApplicationContext(), temp[2], Toast.LENGTH_LONG).show();
	        	else
	        		Log.v("HATA", result.toString());
        	}
        	else{
        		// Reached when the background call threw, which left busy false.
        		Toast.makeText(KrediYukleActivity.this, getString(R.string.couldntConnectTryAgain), Toast.LENGTH_LONG).show();
        	}
			
		}

		@Override
		protected void onPreExecute() {
			// Shows the same non-cancelable wait dialog as the limit check before the payment
			// request starts.
			progressDialog = new ProgressDialog(KrediYukleActivity.this);
	        progressDialog.setMessage(getString(R.string.pleaseWait));
	        progressDialog.setCancelable(false);
	        progressDialog.setCanceledOnTouchOutside(false);
	        progressDialog.show();
			super.onPreExecute();
		}
    	
    }
}
