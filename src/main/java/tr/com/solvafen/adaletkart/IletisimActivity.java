/*
 * Runs a contact form screen that validates five text fields and sends them, with a chosen message
 * type, to AdaletKartService on a background thread. A tap on the send button checks the fields,
 * the email format and the per-screen send limit, then starts SendMessageTask. The task shows a
 * wait dialog, calls sendMessage off the UI thread, and reports back through resultText or a
 * toast. The task and the click handler share requestStarted, messageCount, progressDialog and
 * sendTask. The call button dials a fixed number, and Enter in the message field hides the soft
 * keyboard.
 */
package tr.com.solvafen.adaletkart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.helper.DeviceInfo;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

public class IletisimActivity extends Activity {

    private ImageView backButton;
    private ImageView homeButton;
    private TextView headerText;
    private TextView subHeaderText;
    private ImageView sendButton;
    private FrameLayout callButton;
    private TextView nameLabel;
    private TextView subjectLabel;
    private TextView emailLabel;
    private TextView phoneLabel;
    private TextView messageLabel;
    private TextView resultText;

    private EditText nameInput;
    private EditText subjectInput;
    private EditText emailInput;
    private EditText phoneInput;
    private EditText messageInput;

    private TextView typeLabel;
    private Spinner spinnerType;
    ArrayAdapter<CharSequence> typeAdapter;

    Typeface typeface;

    ProgressDialog progressDialog;
    /**
     * Set true at the start of each background run and set false only when that run throws, so
     * onPostExecute can tell a failed connection from a service reply.
     */
    public boolean requestStarted = false;

    AdaletKartService messageSender;
    /**
     * Holds the most recent task so the click handler can check whether a send is still running
     * before it starts another.
     */
    SendMessageTask sendTask;

    // Counts successfully delivered messages; sending stops after three
    int messageCount = 0;

    /**
     * The two spinner choices; the selected text is passed unchanged as the first argument of
     * sendMessage.
     */
    private String[] typeOptions = {"Görüş/Öneri", "Şikayet"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.iletisim);

        SessionState.getInstance();

        backButton = (ImageView) findViewById(R.id.btnGeri);
        homeButton = (ImageView) findViewById(R.id.btnHome);
        headerText = (TextView) findViewById(R.id.txtHeader);
        subHeaderText = (TextView) findViewById(R.id.txtSubHeader);
        sendButton = (ImageView) findViewById(R.id.btnGonder);
        callButton = (FrameLayout) findViewById(R.id.btnCall);

        spinnerType = (Spinner) findViewById(R.id.spinnerTip);

        nameLabel = (TextView) findViewById(R.id.txtIsim);
        subjectLabel = (TextView) findViewById(R.id.txtKonu);
        emailLabel = (TextView) findViewById(R.id.txtEposta);
        phoneLabel = (TextView) findViewById(R.id.txtGsm);
        messageLabel = (TextView) findViewById(R.id.txtMesaj);

        resultText = (TextView) findViewById(R.id.txtSonuc);
        typeLabel = (TextView) findViewById(R.id.txtTip);

        nameInput = (EditText) findViewById(R.id.editIsim);
        subjectInput = (EditText) findViewById(R.id.editKonu);
        emailInput = (EditText) findViewById(R.id.editEposta);
        phoneInput = (EditText) findViewById(R.id.editGsm);
        messageInput = (EditText) findViewById(R.id.editMesaj);



        // The header, the sub-header, the field labels, the result text and the type label all use
        // this asset font.
        typeface = Typeface.createFromAsset(this.getAssets(), "Fonts/dinen.ttf");
        Typeface.createFromAsset(this.getAssets(), "Fonts/dinbrg.ttf");
        headerText.setText("HIZLI İLETİŞİM");
        headerText.setTypeface(typeface);
        nameLabel.setTypeface(typeface);
        subjectLabel.setTypeface(typeface);
        emailLabel.setTypeface(typeface);
        phoneLabel.setTypeface(typeface);
        messageLabel.setTypeface(typeface);
        subHeaderText.setTypeface(typeface);
        resultText.setTypeface(typeface);
        typeLabel.setTypeface(typeface);

        BackClickListener backClickListener = new BackClickListener(this);
        MainMenuClickListener mainMenuClickListener = new MainMenuClickListener(this);

        backButton.setOnClickListener(backClickListener);
        homeButton.setOnClickListener(mainMenuClickListener);

        sendButton.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            @Override
            public void onClick(View v) {
                // Every one of the five inputs must be non-empty before anything else is checked;
                // the text is not trimmed, so a field holding only spaces passes this test.
                if (!nameInput.getText().toString().equals("") && !subjectInput.getText().toString().equals("") && !emailInput.getText().toString().equals("") && !phoneInput.getText().toString().equals("") && !messageInput.getText().toString().equals("")) {
                    if (DeviceInfo.isValidEmail(emailInput.getText().toString())) {
                        // After three delivered messages, messageCount is 3 and any further tap
                        // only shows the limit toast, with no request sent.
                        if (messageCount >= 3) {
                            Toast.makeText(IletisimActivity.this, "İşlem limitine ulaştınız. Lütfen daha sonra tekrar deneyiniz.", Toast.LENGTH_SHORT).show();
                        } else if (sendTask == null || sendTask.getStatus() == AsyncTask.Status.FINISHED) {
                            // A tap while a send is still running, even with its dialog
                            // cancelled, starts no second one, so the count check holds.
                            sendTask = new SendMessageTask();
                            // The argument order must match the indexes that doInBackground reads:
                            // type 0, name 1, subject 2, email 3, phone 4, message 5.
                            sendTask.execute(spinnerType.getSelectedItem().toString(), nameInput.getText().toString(), subjectInput.getText().toString(), emailInput.getText().toString(), phoneInput.getText().toString(), messageInput.getText().toString());
                        }
                    } else {
                        // A filled form with a malformed email stops here, and no task is started.
                        resultText.setText(getText(R.string.typeValidEmail));
                    }
                } else {
                    resultText.setText(getText(R.string.fillAllBlanks));
                }
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DeviceInfo.dialPhone(IletisimActivity.this, "08500000000");
            }
        });

        // Binds typeOptions to the spinner using the platform's stock item and drop-down layouts.
        typeAdapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, typeOptions);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerType.setAdapter(typeAdapter);

        messageInput.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled; returning true consumes that event so the
                // field does not handle it, while all other keys return false and reach the field
                // as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
                    return true;
                }
                return false;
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

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class SendMessageTask extends AsyncTask {

        @Override
        protected Long doInBackground(Object... arg0) {
            long responseCode;

            try {
                requestStarted = true;

                String type = arg0[0].toString();
                String name = arg0[1].toString();
                String subject = arg0[2].toString();
                String email = arg0[3].toString();
                String phone = arg0[4].toString();
                String message = arg0[5].toString();

                messageSender  = new AdaletKartService();
                // A new service object is created for each send, and its return value becomes the
                // task result unchanged.
                responseCode = messageSender.sendMessage(type, name, subject, email, phone, message);

            } catch (Exception ex) {
                // Clearing the flag sends onPostExecute to its connection-failure toast instead of
                // the result text, whatever responseCode holds.
                requestStarted = false;
                DebugLog.log(ex.toString());
                ex.printStackTrace();
                responseCode = -1L;
            }
            return responseCode;
        }

        @Override
        protected void onPostExecute(Object result) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // doInBackground always returns a Long, so this cast holds on every path.
            long responseCode = (Long)result;
            if (requestStarted) {
                if (responseCode < 0) {
                    resultText.setText(getText(R.string.cantSend));
                } else {
                    messageCount++;
                    resultText.setText(getText(R.string.messageDelivered));
                }
            } else {
                Toast.makeText(IletisimActivity.this, getString(R.string.couldntConnectTryAgain), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(IletisimActivity.this);
            progressDialog.setMessage(getString(R.string.pleaseWait));
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
