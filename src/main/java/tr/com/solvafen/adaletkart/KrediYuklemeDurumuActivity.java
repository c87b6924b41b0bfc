/*
 * Shows the outcome of a card credit top-up, with a status line passed in by the caller and, when
 * a positive transaction id is also passed, the details of that transaction fetched in the
 * background. onCreate shows the status at once and starts LoadTransactionTask. The task's worker
 * thread fills the activity fields loadSucceeded and transaction, and onPostExecute reads them on
 * the UI thread to fill the labelled lines or to close the screen. Touch dispatch keeps an idle
 * timer that logs the session out after three minutes without touch input.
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

import java.text.ParseException;
import java.util.Date;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.model.CardTransaction;
import tr.com.solvafen.adaletkart.helper.AmountFormatter;
import tr.com.solvafen.adaletkart.helper.DateParser;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

public class KrediYuklemeDurumuActivity extends Activity {

    private ImageView backButton;
    private ImageView homeButton;

    private TextView headerText;
    private TextView subHeaderText;
    private TextView statusText;
    private TextView dateText;
    private TextView typeText;
    private TextView cardNoText;
    private TextView terminalText;
    private TextView descriptionText;
    private TextView amountText;


    /**
     * Read from the "result" extra with a default of 0, so a missing extra skips the background
     * load.
     */
    private long resultId;
    ProgressDialog progressDialog;
    AdaletKartService service;
    /**
     * Written only by the background task and read in onPostExecute. It is set true before the
     * service call, so a call that returns null without throwing still counts as success.
     */
    public boolean loadSucceeded = false;
    SessionState session = SessionState.getInstance();
    CardTransaction transaction;
    Typeface typeface;
    private String status;
    /**
     * Milliseconds since the epoch of the last counted touch. It is not updated on the touch that
     * triggers the logout.
     */
    long lastTouchTime;
    /**
     * Set to 1 once lastTouchTime holds a start time.
     */
    int timerStarted;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down, move and up events count, so other actions such as cancel neither reset nor
        // check the timer.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP) {
            if (timerStarted == 0) {
                lastTouchTime = new Date().getTime();
                timerStarted = 1;
            }
            // Log out and return to the splash screen after 3 minutes without touch input
            if (new Date().getTime() - lastTouchTime > 3 * 60 * 1000) {
                if (SessionState.getInstance().isLoggedIn()) {
                    // Closes this activity and those below it in the task before the splash screen
                    // opens in a fresh task.
                    finishAffinity();
                    startActivity(new Intent(getApplicationContext(), SplashActivity.class).setFlags(
                            Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    ));
                    SessionState.getInstance().setLoggedIn(false);

                }
            } else {
                lastTouchTime = new Date().getTime();
            }
        }

        // The event still reaches the views, even when it triggered the logout.
        return super.dispatchTouchEvent(ev);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.krediyuklemedurumu);
        // Starts the idle timer at creation, so the first touch is measured against the time the
        // screen opened.
        lastTouchTime = new Date().getTime();
        timerStarted = 1;

        backButton = (ImageView) findViewById(R.id.btnGeri);
        homeButton = (ImageView) findViewById(R.id.btnHome);

        headerText = (TextView) findViewById(R.id.txtHeader);
        subHeaderText = (TextView) findViewById(R.id.txtSubHeader);
        statusText = (TextView) findViewById(R.id.txtDurum);
        dateText = (TextView) findViewById(R.id.txtTarih);
        typeText = (TextView) findViewById(R.id.txtTip);
        cardNoText = (TextView) findViewById(R.id.txtKartNo);
        terminalText = (TextView) findViewById(R.id.txtTerminal);
        descriptionText = (TextView) findViewById(R.id.txtAciklama);
        amountText = (TextView) findViewById(R.id.txtTutar);

        typeface = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");
        Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");

        headerText.setText("ADALETKART");
        headerText.setTypeface(typeface);
        statusText.setTypeface(typeface);
        subHeaderText.setTypeface(typeface);
        dateText.setTypeface(typeface);
        typeText.setTypeface(typeface);
        cardNoText.setTypeface(typeface);
        terminalText.setTypeface(typeface);
        descriptionText.setTypeface(typeface);
        amountText.setTypeface(typeface);

        BackClickListener backClickListener = new BackClickListener(this);
        MainMenuClickListener mainMenuClickListener = new MainMenuClickListener(this);

        backButton.setOnClickListener(backClickListener);
        homeButton.setOnClickListener(mainMenuClickListener);

        status = getIntent().getStringExtra("durum");
        resultId = getIntent().getLongExtra("result", 0L);

        statusText.setText(status);
        // With an id of 0 (the default) or less, only the status line is filled and no request is
        // made.
        if (resultId > 0) {
            new LoadTransactionTask().execute();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Catches a session that ended while this screen was in the background, such as through
        // the idle logout on another screen, and sends the user to the splash screen.
        if (!SessionState.getInstance().isLoggedIn()) {
            startActivity(new Intent(getApplicationContext(), SplashActivity.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
            ));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The wait dialog belongs to this window and goes with it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class LoadTransactionTask extends AsyncTask {

        @Override
        protected CardTransaction doInBackground(Object... params) {
            try {
                service = new AdaletKartService();
                loadSucceeded = true;
                transaction = service.getStatement(session.getTopUpCardNo(), String.valueOf(resultId));
                return transaction;
            } catch (Exception e) {
                loadSucceeded = false;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // Kept in an activity field so that onPostExecute and onDestroy can dismiss it.
            // Because it is cancelable, the user can hide it while the task keeps running.
            progressDialog = new ProgressDialog(KrediYuklemeDurumuActivity.this);
            progressDialog.setMessage("Bilgiler alınıyor.");
            progressDialog.setTitle(getString(R.string.pleaseWait));
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object object) {
            // Checked first because the user may already have cancelled the dialog.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // There are three outcomes here. A thrown exception gives the connection toast, and an
            // empty transaction or missing card number gives the access toast, and both of these
            // then finish the activity. Otherwise the lines are filled and the screen stays open.
            if (loadSucceeded) {
                if (transaction == null || transaction.getCardNo() == null) {
                    Toast.makeText(KrediYuklemeDurumuActivity.this,"Bilgilerinize erişilemedi.",Toast.LENGTH_LONG).show();
                    DebugLog.log("Bakiye null döndü");
                }
                else {
                    DateParser date = null;
                    try {
                        // The transaction date and time arrive in the CardTransaction email field; the
                        // other CardTransaction getters below fill the remaining lines the same way.
                        date = new DateParser(transaction.getDate());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // If parsing fails, the date line keeps its layout text while the other lines
                    // are still filled.
                    if (date != null)
                        dateText.setText("Tarih: " + date.formatDate() + " " + date.formatTime());
                    typeText.setText("İşlem Tipi: " + transaction.getType());
                    cardNoText.setText("Kart No: " + transaction.getCardNo());
                    terminalText.setText("Terminal: " + transaction.getTerminalInfo());
                    descriptionText.setText("Açıklama: " + transaction.getDescription());
                    // The formatted amount is followed by the " TL" currency suffix.
                    amountText.setText("Tutar: " + new AmountFormatter(transaction.getAmount()).format() + " TL");
                    // Returning here keeps the screen open, so the finish below runs only for the
                    // two failure cases.
                    return;
                }
            } else {
                Toast.makeText(KrediYuklemeDurumuActivity.this, getString(R.string.couldntConnectTryAgain),
                        Toast.LENGTH_LONG).show();
            }
            finish();
        }
    }
}
