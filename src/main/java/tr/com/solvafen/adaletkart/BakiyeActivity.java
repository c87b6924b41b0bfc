/*
 * Shows a card's balance, spending and loaded totals, and sends an idle logged-in user back to the
 * start. onCreate binds the views, starts the idle clock and runs BalanceLoadTask. The task uses
 * the "uid" intent extra when that extra is at least 8 characters long, and otherwise the
 * session's user id. The task fetches a CardBalance on a background thread and then fills three
 * text views with AmountFormatter output plus " TL", or shows a toast and closes the screen.
 * dispatchTouchEvent opens SplashActivity after three idle minutes while the user is logged in.
 * onRestart opens it when the session is no longer logged in.
 */
package tr.com.solvafen.adaletkart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.model.CardBalance;
import tr.com.solvafen.adaletkart.helper.AmountFormatter;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

public class BakiyeActivity extends Activity {

    private ImageView backButton;
    private ImageView homeButton;
    private TextView headerText;
    TextView balanceText;
    TextView spentText;
    TextView loadedText;
    public boolean loaded = false;
    Typeface typeface;
    AdaletKartService api;
    CardBalance balance = null;
    ProgressDialog progressDialog;
    SessionState session = SessionState.getInstance();
    String uid;
    /**
     * 0 means the idle clock has not started; onCreate sets it to 1 together with lastTouchTime.
     */
    int touchState = 0;
    long lastTouchTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down, move and up actions count as activity; other actions leave the clock alone.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                || ev.getAction() == MotionEvent.ACTION_MOVE
                || ev.getAction() == MotionEvent.ACTION_UP) {
            // Starts the clock on the first counted touch if it has not been started yet.
            if (touchState == 0) {
                lastTouchTime = new Date().getTime();
                touchState = 1;
            }

            // after three minutes without touches a logged-in user is sent back to the splash screen
            if (new Date().getTime() - lastTouchTime > 3 * 60 * 1000L) {
                // If the user is logged out, lastTouchTime is not refreshed, so every later touch
                // still lands in this timeout branch. Example: a touch at 179 s after the last one
                // just resets the clock, while a touch at 181 s with a logged-in user leads to the
                // splash screen.
                if (SessionState.getInstance().isLoggedIn()) {
                    // Finishes this activity and the ones below it in the task. The splash then
                    // starts in a cleared task, and the session is marked logged out afterwards.
                    finishAffinity();
                    Intent iSplash = new Intent(getApplicationContext(), SplashActivity.class);
                    iSplash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(iSplash);
                    SessionState.getInstance().setLoggedIn(false);
                }
            } else
                lastTouchTime = new Date().getTime();
        }

        // The event is always passed on, so the timeout check never swallows a touch.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    @TargetApi(3)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bakiye);


        lastTouchTime = new Date().getTime();
        touchState = 1;

        balanceText = (TextView) findViewById(R.id.txtBakiyeDetail);
        spentText = (TextView) findViewById(R.id.txtHarcamaDetail);
        loadedText = (TextView) findViewById(R.id.txtYuklemeDetail);
        backButton = (ImageView) findViewById(R.id.btnGeri);
        homeButton = (ImageView) findViewById(R.id.btnHome);
        headerText = (TextView) findViewById(R.id.txtHeader);
        typeface = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");
        Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");
        headerText.setText("BAKİYE BİLGİLERİ");
        headerText.setTypeface(typeface);
        View.OnClickListener backListener = new BackClickListener(this);
        View.OnClickListener homeListener = new MainMenuClickListener(this);
        backButton.setOnClickListener(backListener);
        homeButton.setOnClickListener(homeListener);

        uid = this.getIntent().getStringExtra("uid");
        // With at least 8 characters the extra is used; for example, a 7-character value falls
        // back to session.getUserId().
        if (uid != null && uid.length() >= 8)
            new BalanceLoadTask().execute(uid);
        else
            new BalanceLoadTask().execute(session.getUserId());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // When the activity comes back to the foreground after the session was marked logged out,
        // it opens the splash screen in a cleared task and finishes itself.
        if (!SessionState.getInstance().isLoggedIn()) {
            Intent iSplash = new Intent(getApplicationContext(), SplashActivity.class);
            iSplash.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(iSplash);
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

    @TargetApi(3)
    private class BalanceLoadTask extends AsyncTask {
        @Override
        protected CardBalance doInBackground(Object... arg0) {
            try {
                // arg0[0] is the id passed to execute. A null id throws here, before loaded is
                // set, and so ends in the catch block with loaded false.
                String uid = arg0[0].toString();
                api = new AdaletKartService();
                loaded = true;
                balance = api.getBalance(uid);
                return balance;
            } catch (Exception e) {
                loaded = false;
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (loaded) {
                // Checks the balance field rather than result; a reply without a card number
                // counts the same as no reply.
                if (balance == null || balance.getCardNo() == null) {
                    Toast.makeText(BakiyeActivity.this, "Bilgilerinize erişilemedi.", Toast.LENGTH_LONG).show();
                    DebugLog.log("Bakiye null döndü");
                } else {

                    balanceText.setText(new AmountFormatter(balance.getBalance()).format() + " TL");
                    spentText.setText(new AmountFormatter(balance.getSpent()).format() + " TL");
                    loadedText.setText(new AmountFormatter(balance.getLoaded()).format() + " TL");
                    // Only this success path returns early. Both failure paths fall through and
                    // close the screen below.
                    return;
                }
            } else {
                Toast.makeText(BakiyeActivity.this, getString(R.string.couldntConnectTryAgain), Toast.LENGTH_LONG).show();
            }

            BakiyeActivity.this.finish();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(BakiyeActivity.this);
            // Uses the same 8-character rule as onCreate to choose the message, so a scanned card
            // gets its own wait text.
            if (uid != null && uid.length() >= 8)
                progressDialog.setMessage("AdaletKart algılandı, bilgiler alınıyor.");
            else
                progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }
    }
}
