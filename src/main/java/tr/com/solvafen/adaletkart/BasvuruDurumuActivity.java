/*
 * Lets the user query an application's status by an identity number and offers a call button.
 * onCreate binds the views and fonts and wires the back, home, search and call buttons. The search
 * button starts ApplicationStatusTask only when the input is exactly 11 characters long; otherwise
 * it writes an error into the status text. The task asks AdaletKartService for a status string on
 * a background thread and shows it in statusText, or shows a connection toast when the call threw.
 * Unlike the other screens, this one stays open after a failure.
 */
package tr.com.solvafen.adaletkart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.DeviceInfo;
import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

public class BasvuruDurumuActivity extends Activity {

    public boolean loaded = false;
    Typeface regularFont, boldFont;
    ProgressDialog progressDialog;
    AdaletKartService api;
    private ImageView backButton;
    private ImageView homeButton;
    private TextView headerText;
    private TextView subHeaderText;
    private ImageView searchButton;
    private TextView tckNumberDetail;
    private TextView tckNumberLabel;
    private EditText tckInput;
    private TextView statusText;
    private FrameLayout callButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.basvurudurumu);

        SessionState.getInstance();

        backButton = (ImageView) findViewById(R.id.btnGeri);
        homeButton = (ImageView) findViewById(R.id.btnHome);
        headerText = (TextView) findViewById(R.id.txtHeader);
        subHeaderText = (TextView) findViewById(R.id.txtSubHeader);
        searchButton = (ImageView) findViewById(R.id.btnSorgula);
        tckNumberLabel = (TextView) findViewById(R.id.txtTCKimlikNo);
        tckNumberDetail = (TextView) findViewById(R.id.txtTCKimlikDetay);
        statusText = (TextView) findViewById(R.id.txtDurum);
        tckInput = (EditText) findViewById(R.id.editTCKimlikNo);
        callButton = (FrameLayout) findViewById(R.id.btnCall);

        regularFont = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");
        // The bold face is used only for the identity-number detail label; the other texts use the
        // regular face.
        boldFont = Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");

        headerText.setText("ADALETKART");
        headerText.setTypeface(regularFont);

        tckNumberLabel.setTypeface(regularFont);
        tckNumberDetail.setTypeface(boldFont);
        statusText.setTypeface(regularFont);
        subHeaderText.setTypeface(regularFont);

        BackClickListener backListener = new BackClickListener(this);
        MainMenuClickListener homeListener = new MainMenuClickListener(this);
        backButton.setOnClickListener(backListener);
        homeButton.setOnClickListener(homeListener);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(3)
            @Override
            public void onClick(View v) {
                // The input is checked by length alone: ten characters show the error message,
                // while any eleven characters start the query.
                if (tckInput.getText().toString().length() != 11)
                    statusText.setText(getString(R.string.wrongTCKimlikNo));
                else
                    new ApplicationStatusTask().execute(tckInput.getText().toString());
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this activity as the context together with a fixed number to
                // DeviceInfo.dialPhone.
                DeviceInfo.dialPhone(BasvuruDurumuActivity.this, "08500000000");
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

    @TargetApi(3)
    private class ApplicationStatusTask extends AsyncTask {
        @Override
        protected String doInBackground(Object... arg0) {
            // This local shadows the statusText TextView field inside this method and holds the
            // reply string.
            String statusText = null;
            try {
                // loaded is set before the argument is read and the service is created, so an
                // exception in any of these steps ends with loaded false.
                loaded = true;
                String tckNo = arg0[0].toString();
                api = new AdaletKartService();
                statusText = api.queryApplicationStatus(tckNo);
            } catch (Exception e) {
                loaded = false;
                DebugLog.log(e.toString());
                e.printStackTrace();
            }
            // Returns null after an exception, and otherwise whatever queryApplicationStatus
            // returned.
            return statusText;
        }

        @Override
        protected void onPostExecute(Object result) {
            String loginStr = (String) result;

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (loaded) {
                // Here statusText is the TextView field again, because the shadowing local exists
                // only inside doInBackground.
                statusText.setText(loginStr);
            } else {
                // The screen stays open, so the user can correct the input or search again.
                Toast.makeText(BasvuruDurumuActivity.this, getString(R.string.couldntConnectTryAgain), Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(BasvuruDurumuActivity.this);
            progressDialog.setMessage(getString(R.string.pleaseWait));
            // Back dismisses the dialog, but the task continues and still writes its result when
            // it finishes.
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }
    }


}
