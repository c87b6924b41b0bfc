/*
 * Shows the signed-in user's automatic top-up instructions as a list. onCreate sets up the header,
 * fonts and back/home listeners, then starts LoadInstructionsTask. The task shows a wait dialog,
 * fetches the list for the session's user id, parses it and stores the result in the instructions
 * field. If the list is not empty, onPostExecute attaches an InstructionAdapter that reads that
 * same field; otherwise it shows a toast and closes. The adapter must therefore be created only
 * after the field is filled.
 */
package tr.com.solvafen.adaletkart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.model.InstructionList;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;
import tr.com.solvafen.adaletkart.parser.StandingOrderParser;

public class TalimatlarActivity extends Activity {
    /**
     * Written by LoadInstructionsTask on a background thread and read by every InstructionAdapter
     * method; it is null until a load succeeds.
     */
    InstructionList instructions;
    AdaletKartService apiClient;
    Typeface regularFont;
    Typeface boldFont;
    ProgressDialog progressDialog;
    /**
     * Set to true at the start of a load and reset to false only when the load throws something
     * other than a JSON parse error.
     */
    public boolean loaded = false;
    private ImageView backButton;
    private ImageView homeButton;
    private TextView headerText;
    private TextView subHeaderText;
    private ListView instructionList;
    SessionState session = SessionState.getInstance();

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_talimatlar);

        backButton = (ImageView) findViewById(R.id.btnGeri);
        homeButton = (ImageView) findViewById(R.id.btnHome);
        headerText = (TextView) findViewById(R.id.txtHeader);
        subHeaderText = (TextView) findViewById(R.id.txtSubHeader);
        instructionList = (ListView) findViewById(R.id.talimatlistView);

        // Loaded once per screen and shared by every row: regular for labels, bold for values.
        regularFont = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");
        boldFont = Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");

        headerText.setText("OTOMATİK TL YÜKLE");
        headerText.setTypeface(regularFont);
        subHeaderText.setTypeface(regularFont);

        BackClickListener backClickListener = new BackClickListener(TalimatlarActivity.this);
        MainMenuClickListener mainMenuClickListener = new MainMenuClickListener(TalimatlarActivity.this);

        backButton.setOnClickListener(backClickListener);
        homeButton.setOnClickListener(mainMenuClickListener);

        new LoadInstructionsTask().execute();
    }

    /**
     * Each row is one entry of instructions, showing five label/value pairs.
     */
    public class InstructionAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public InstructionAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Needs instructions to be non-null; onPostExecute attaches the adapter only for a
            // non-empty result.
            return instructions.getItems().size();
        }

        @Override
        public Object getItem(int position) {
            // Gives back the position, not the instruction; getView reads instructions directly by
            // position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row is reused as it is; the ten text views are looked up again on every
            // call.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.talimatlayout, null);
            }

            TextView description1Label = (TextView)convertView.findViewById(R.id.talimattxt1);
            TextView description1Text = (TextView)convertView.findViewById(R.id.talimattxt2);
            TextView description2Label = (TextView)convertView.findViewById(R.id.talimattxt3);
            TextView description2Text = (TextView)convertView.findViewById(R.id.talimattxt4);
            TextView description3Label = (TextView)convertView.findViewById(R.id.talimattxt5);
            TextView description3Text = (TextView)convertView.findViewById(R.id.talimattxt6);
            TextView description4Label = (TextView)convertView.findViewById(R.id.talimattxt7);
            TextView description4Text = (TextView)convertView.findViewById(R.id.talimattxt8);
            TextView description5Label = (TextView)convertView.findViewById(R.id.talimattxt9);
            TextView description5Text = (TextView)convertView.findViewById(R.id.talimattxt10);

            description1Label.setTypeface(regularFont);
            description2Label.setTypeface(regularFont);
            description3Label.setTypeface(regularFont);
            description4Label.setTypeface(regularFont);
            description5Label.setTypeface(regularFont);
            description1Text.setTypeface(boldFont);
            description2Text.setTypeface(boldFont);
            description3Text.setTypeface(boldFont);
            description4Text.setTypeface(boldFont);
            description5Text.setTypeface(boldFont);

            description1Text.setText(instructions.getItems().get(position).getDate());
            description2Text.setText(instructions.getItems().get(position).getCardInfo());
            description3Text.setText(instructions.getItems().get(position).getMinAmount());
            description4Text.setText(instructions.getItems().get(position).getLoadAmount());
            // Each angle-bracket tag is replaced by a space, so "a<br>b" becomes "a b".
            description5Text.setText(instructions.getItems().get(position).getInfo().replaceAll("\\<[^>]*>"," "));

            return convertView;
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
    private class LoadInstructionsTask extends AsyncTask<Void, Void, InstructionList> {


        @Override
        protected void onPreExecute() {
            // A new dialog is made for each load and kept in the field so onDestroy and
            // onPostExecute can dismiss it.
            progressDialog = new ProgressDialog(TalimatlarActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            // Back can dismiss the dialog while the load goes on, which is why onPostExecute
            // checks isShowing first.
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected InstructionList doInBackground(Void... params) {
            try {
                loaded = true;
                String id = session.getUserId();
                apiClient = new AdaletKartService();
                String rawResponse = apiClient.getAutoPaymentList(id);

                JSONObject instructionShot = null;
                try {
                    // The raw reply is put under a "data" key so it can be read as one object; for
                    // example, a reply of [] becomes {"data":[]}.
                    instructionShot = new JSONObject("{\"data\":" + rawResponse + "}");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // If parsing throws, instructions keeps its previous value, which is null on
                    // the first load, and that value is returned.
                    instructions = StandingOrderParser.parseStandingOrders(instructionShot);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return instructions;
            } catch (Exception e) {
                loaded = false;
                DebugLog.log(e.toString());
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(InstructionList result) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // The list is shown only when the load did not throw and returned at least one item;
            // an empty list closes the screen just as a failure does.
            if(loaded && result != null && result.getItems().size() > 0){
                InstructionAdapter listAdapter = new InstructionAdapter(TalimatlarActivity.this);
                instructionList.setAdapter(listAdapter);
            }else{
                Toast.makeText(getApplicationContext(), "Bağlantı kurulamadı, Lütfen tekrar deneyin", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }
}
