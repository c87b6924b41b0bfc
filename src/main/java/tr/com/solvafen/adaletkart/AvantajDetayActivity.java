/*
 * Shows one advantage or news item. onCreate reads the item id and the advantage/news flag from
 * the launching intent, sets the header text, wires the back and home buttons, and then starts
 * DetailLoadTask. The task shows a cancelable wait dialog and fetches the detail from
 * AdaletKartService on a background thread into the detail field. Back on the UI thread it renders
 * the item's HTML content in the WebView and its title in the sub-header. A thrown exception shows
 * a connection toast and closes the screen. A null reply shows an error toast and leaves the
 * screen open.
 */
package tr.com.solvafen.adaletkart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.model.AdvantageDetail;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

public class AvantajDetayActivity extends Activity {

    private ImageView backButton;
    private ImageView homeButton;
    private TextView headerText;
    private WebView webView;
    public AdvantageDetail detail;
    public boolean loaded = false;
    int advantageId;
    boolean isAdvantage = true;
    Typeface typeface;
    AdaletKartService api;
    private TextView subHeaderText;
    ProgressDialog progressDialog;

    @Override
    @TargetApi(3)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.avantajdetay);

        // Falls back to 0 when the intent carries no id, and that 0 is still passed to getDetail.
        advantageId = this.getIntent().getIntExtra("id", 0);
        // Defaults to true, so a launch without this extra shows the AVANTAJLAR header.
        isAdvantage = this.getIntent().getBooleanExtra("isAvantaj", true);

        subHeaderText = (TextView) findViewById(R.id.txtSubHeader);
        backButton = (ImageView) findViewById(R.id.btnGeri);
        homeButton = (ImageView) findViewById(R.id.btnHome);
        headerText = (TextView) findViewById(R.id.txtHeader);
        typeface = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");
        Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");
        headerText.setText("");
        headerText.setTypeface(typeface);
        subHeaderText.setTypeface(typeface);
        if (isAdvantage)
            headerText.setText("AVANTAJLAR");
        else
            headerText.setText("HABERLER");
        View.OnClickListener backListener = new BackClickListener(this);
        View.OnClickListener homeListener = new MainMenuClickListener(this);
        backButton.setOnClickListener(backListener);
        homeButton.setOnClickListener(homeListener);

        webView = (WebView) findViewById(R.id.webDetay);

        // Starts only after webView and subHeaderText are bound, because onPostExecute writes to
        // both of them.
        new DetailLoadTask().execute();
    }

    @Override
    protected void onDestroy() {
        // The wait dialog belongs to this window and goes with it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @TargetApi(3)
    private class DetailLoadTask extends AsyncTask {
        @Override
        protected AdvantageDetail doInBackground(Object... arg0) {
            try {
                api = new AdaletKartService();
                // loaded is set before the request and reset only in the catch block, so it
                // separates a failed call (false) from a call that returned null (true).
                loaded = true;
                detail = api.getDetail(advantageId);
                return detail;
            } catch (Exception e) {
                loaded = false;
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {

            // progressDialog is never null here, because onPreExecute runs first on the UI thread
            // and always creates it.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (loaded) {
                if (result == null) {
                    Toast.makeText(AvantajDetayActivity.this, R.string.errorOccurred, Toast.LENGTH_LONG).show();
                    DebugLog.log("Bakiye null döndü");
                } else {

                    // Reads the detail field, which holds the same object that was returned as
                    // result; the content is loaded as UTF-8 HTML with no base URL.
                    webView.loadDataWithBaseURL(null, detail.getContent(), "text/html", "utf-8", null);
                    subHeaderText.setText(detail.getTitle());
                }
            } else {
                Toast.makeText(AvantajDetayActivity.this, getString(R.string.couldntConnectTryAgain), Toast.LENGTH_LONG).show();
                // Only a thrown exception closes the screen, so a null reply keeps the empty
                // detail view open.
                AvantajDetayActivity.this.finish();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AvantajDetayActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            // Back dismisses the dialog, but the task keeps running and onPostExecute still fills
            // the views.
            progressDialog.setCancelable(true);
            progressDialog.show();

            super.onPreExecute();
        }
    }
}
