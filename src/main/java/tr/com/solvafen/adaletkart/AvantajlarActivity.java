/*
 * Lists advantage or news titles and opens AvantajDetayActivity for the row the user taps.
 * onCreate reads the isAvantaj flag, sets the header, wires the buttons and the item-click
 * handler, and then starts AdvantageLoadTask. That task fetches the list of kind "Avantaj" or
 * "Haber" into advantageList and, on success, installs AdvantageListAdapter. The adapter keeps no
 * rows of its own: its count and its row views read the outer advantageList field directly, so the
 * field and the list view must change together. A thrown exception shows a connection toast and
 * closes the screen. A null result shows an error toast.
 */
package tr.com.solvafen.adaletkart;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.model.PublicationList;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

public class AvantajlarActivity extends Activity {

    private ImageView backButton;
    private ImageView homeButton;
    private TextView headerText;
    private ListView listView;
    public boolean loaded = false;
    boolean isAdvantage = true;
    Typeface typeface;
    AdaletKartService api;
    /**
     * Written on the background thread and then read by the adapter and the click handler on the
     * UI thread once the task has finished.
     */
    PublicationList advantageList;
    private AdvantageListAdapter adapter;
    ProgressDialog progressDialog;

    @Override
    @TargetApi(3)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.avantajlar);

        isAdvantage = this.getIntent().getBooleanExtra("isAvantaj", true);

        backButton = (ImageView) findViewById(R.id.btnGeri);
        homeButton = (ImageView) findViewById(R.id.btnHome);
        headerText = (TextView) findViewById(R.id.txtHeader);
        typeface = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");
        Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");
        if (isAdvantage)
            headerText.setText("AVANTAJLAR");
        else
            headerText.setText("HABERLER");
        headerText.setTypeface(typeface);
        View.OnClickListener backListener = new BackClickListener(this);
        View.OnClickListener homeListener = new MainMenuClickListener(this);
        backButton.setOnClickListener(backListener);
        homeButton.setOnClickListener(homeListener);

        listView = (ListView) findViewById(R.id.listAvantajlar);

        // Rows exist only after the adapter is set, and that happens only with a non-null list, so
        // advantageList is filled by the time any tap arrives.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {

                Intent iDostAl = new Intent(AvantajlarActivity.this, AvantajDetayActivity.class);
                // arg2 is the row position and indexes getPublications directly, because row n is
                // drawn from publication n; tapping the third row sends the id of get(2).
                iDostAl.putExtra("id", advantageList.getPublications().get(arg2).getId());
                // Passes the same flag on so the detail screen shows the matching header.
                iDostAl.putExtra("isAvantaj", isAdvantage);
                startActivity(iDostAl);

            }
        });

        new AdvantageLoadTask().execute();
    }

    @Override
    protected void onDestroy() {
        // The wait dialog belongs to this window and goes with it.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        super.onDestroy();
    }

    @TargetApi(3)
    private class AdvantageLoadTask extends AsyncTask {
        @Override
        protected PublicationList doInBackground(Object... arg0) {
            try {
                api = new AdaletKartService();
                loaded = true;
                // If getList throws, advantageList stays this empty instance rather than null,
                // because the assignment below never happens.
                advantageList = new PublicationList();

                // The flag picks the kind string sent to the service: true asks for "Avantaj" and
                // false for "Haber".
                if (isAdvantage)
                    advantageList = api.getList("Avantaj");
                else
                    advantageList = api.getList("Haber");
                return advantageList;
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
                // result is the same object as advantageList, so a null reply leaves the list
                // without an adapter.
                if (result == null) {
                    Toast.makeText(AvantajlarActivity.this, R.string.errorOccurred, Toast.LENGTH_LONG).show();
                    DebugLog.log("Bakiye null döndü");
                } else {

                    // The adapter must be built after advantageList holds the service reply, since
                    // every row is read back from that field.
                    adapter = new AdvantageListAdapter(AvantajlarActivity.this, R.layout.avantajlarlistitemlayout, advantageList);
                    listView.setAdapter(adapter);
                }
            } else {
                Toast.makeText(AvantajlarActivity.this, getString(R.string.couldntConnectTryAgain), Toast.LENGTH_LONG).show();
                AvantajlarActivity.this.finish();
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(AvantajlarActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    /**
     * getCount and getView are overridden to draw rows from advantageList instead of
     * ArrayAdapter's own storage, which this constructor leaves empty.
     */
    private class AdvantageListAdapter extends ArrayAdapter<ArrayList<String>> {

        public AdvantageListAdapter(Context context, int textViewResourceId,
                                    PublicationList objects) {
            super(context, textViewResourceId);

        }

        @Override
        public int getCount() {

            // A null publications list counts as zero rows, so the list shows nothing instead of
            // failing in getView.
            if (advantageList.getPublications() != null)
                return advantageList.getPublications().size();
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;

            // On first use a row is inflated and its title view is cached in a ViewHolder stored
            // as the row's tag. Recycled rows take the holder back from the tag and skip
            // findViewById.
            if (v == null) {
                LayoutInflater vi;
                vi = (LayoutInflater) AvantajlarActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.avantajlarlistitemlayout, parent, false);
                holder = new ViewHolder();
                holder.titleView = (TextView) v.findViewById(R.id.txtBaslik);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            // position indexes the publication list directly; position 0 shows the first
            // publication's title.
            holder.titleView.setText(advantageList.getPublications().get(position).getTitle());
            // Tags the title view with the publication shown in that row.
            holder.titleView.setTag(advantageList.getPublications().get(position));

            return v;
        }

        private class ViewHolder {
            TextView titleView;

        }
    }
}
