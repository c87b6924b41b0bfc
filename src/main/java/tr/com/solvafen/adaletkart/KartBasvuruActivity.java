/*
 * Collects a card application (card type, application type, identity, contact and address
 * details), checks it when the continue image is tapped, and passes every value as intent extras
 * to a credit card or bank transfer payment screen, chosen by the payment type spinner. The
 * province list is fetched in the background when the screen is created. Selecting a province
 * clears the district spinner and fetches that province's districts. Both load tasks share the
 * progressDialog, service and loadSuccess fields, and both close the form when the service call
 * throws. The continue handler turns spinner positions back into entries of ilList and ilceList,
 * so each list and its adapter are always replaced together. Touch timing and onRestart send the
 * user back to SplashActivity when the session has expired or ended.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.model.DistrictList;
import tr.com.solvafen.adaletkart.model.ProvinceList;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;

public class KartBasvuruActivity extends Activity {

    // UI references
    private TextView headerText, subHeaderText, kartTipText, basvuruTipText,
            tcKimlikNoText, adiText, soyadiText, yakinlikText,
            dogumTarihiText, dogumYeriText, gsmText, adresText,
            adresIlText, adresIlceText, emailText, odemeTuruText, sonucText;

    /**
     * The province and district spinners get adapters only when their background loads succeed.
     * The other four are filled in onCreate from the fixed arrays below.
     */
    private Spinner kartTipSpinner, basvuruTipSpinner, yakinlikSpinner,
            odemeTuruSpinner, adresIlSpinner, adresIlceSpinner;

    private EditText tcKimlikNoEdit, adiEdit, soyadiEdit, dogumTarihiEdit,
            dogumYeriEdit, gsmEdit, adresEdit, emailEdit;

    private ImageView geriButton, homeButton, continueButton;

    // Adapters
    ArrayAdapter<CharSequence> kartTipAdapter, basvuruTipAdapter,
            yakinlikAdapter, odemeTuruAdapter, adresIlAdapter,
            adresIlceAdapter;

    // Layout fonts
    Typeface typeface;

    // Validation
    private Pattern pattern;
    /**
     * Each validate call overwrites pattern and matcher, so they only ever hold the most recent
     * check.
     */
    private Matcher matcher;

    // Others
    ProgressDialog progressDialog;
    /**
     * Written by whichever load task ran its background step last, and read in that task's
     * onPostExecute. True means the service call returned without throwing, even if it returned
     * null.
     */
    public boolean loadSuccess = false;
    AdaletKartService service;
    /**
     * 0 means the next counted touch restarts the inactivity clock; dispatchTouchEvent then sets
     * it to 1. The continue handler puts it back to 0 before opening a payment screen.
     */
    int touchState = 0;
    /**
     * Milliseconds since the epoch of the last counted touch, or of screen creation.
     */
    long lastTouchTime;

    // Spinner array data
    private ProvinceList ilList = new ProvinceList();
    /**
     * Starts empty and is replaced only by a successful district load.
     */
    private DistrictList ilceList = new DistrictList();
    /**
     * Index 1 is the only card type that enables the relationship spinner and offers both
     * application types.
     */
    private String[] kartTipItems = new String[] { "AdaletKart",
            "AdaletKart Aile", "AdaletKart KGS" };
    private String[] basvuruTipItems = new String[] { "Yeni Ba\u015fvuru",
            "Kay\u0131p / \u00c7al\u0131nt\u0131" };
    /**
     * The only application type offered for any card type other than index 1.
     */
    private String[] kayipBasvuruTipItems = new String[] { "Kay\u0131p / \u00c7al\u0131nt\u0131" };
    /**
     * Index 0 is the value forced whenever the relationship spinner is disabled.
     */
    private String[] yakinlikItems = new String[] { "Kendi","Anne",
            "Baba", "\u00c7ocuk", "Karde\u015f", "E\u015f"};
    /**
     * Order decides routing: position 0 opens the credit card screen, and any other position opens
     * the transfer screen.
     */
    private String[] odemeTuruItems = new String[] { "Kredi Kart\u0131",
            "Banka Hesab\u0131na \u00d6deme" };

    // Capture user touch action; if session has timed out, direct
    // to login screen to re-login.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only down, move and up count as activity. Other actions are passed on without reading or
        // moving the clock.
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                || ev.getAction() == MotionEvent.ACTION_MOVE
                || ev.getAction() == MotionEvent.ACTION_UP) {
            // After a reset the clock starts from this touch. A long stay on a payment screen
            // therefore does not count as idle time when the user comes back.
            if (touchState == 0) {
                lastTouchTime = new Date().getTime();
                touchState = 1;
            }

            long currentTouchTime = new Date().getTime();
            // The limit is 180 * 1000 = 180000 ms, or three minutes. Example: last touch at 0 and
            // this one at 200000 gives a gap over the limit. A gap of 180000 or less just moves
            // the clock to now.
            if (currentTouchTime - lastTouchTime > 180 * 1000) {
                if (SessionState.getInstance().isLoggedIn()) {
                    // Closes this activity and the ones below it in the task, then starts the
                    // splash screen in a fresh task and marks the session logged out.
                    // lastTouchTime is not moved in this branch, so later touches still exceed the
                    // limit but do nothing once logged out.
                    finishAffinity();
                    Intent loginIntent = new Intent(getApplicationContext(),
                            SplashActivity.class)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(loginIntent);
                    SessionState.getInstance().setLoggedIn(false);
                }
            } else {
                lastTouchTime = new Date().getTime();
            }
        }
        // The event is always forwarded, so the touch that triggers a timeout still reaches the
        // views.
        return super.dispatchTouchEvent(ev);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kartbasvuru);
        // Starts the inactivity clock at creation, so the first touch is measured from when the
        // screen opened.
        lastTouchTime = new Date().getTime();

        SessionState.getInstance();

        // Initialise UI references
        geriButton = (ImageView) findViewById(R.id.btnGeri);
        homeButton = (ImageView) findViewById(R.id.btnHome);

        headerText = (TextView) findViewById(R.id.txtHeader);
        subHeaderText = (TextView) findViewById(R.id.txtSubHeader);
        continueButton = (ImageView) findViewById(R.id.btnDevam);

        kartTipSpinner = (Spinner) findViewById(R.id.spinnerKartTip);
        basvuruTipSpinner = (Spinner) findViewById(R.id.spinnerBasvuruTip);
        yakinlikSpinner = (Spinner) findViewById(R.id.spinnerYakinlik);
        adresIlSpinner = (Spinner) findViewById(R.id.spinnerAdresIl);
        adresIlceSpinner = (Spinner) findViewById(R.id.spinnerAdresIlce);
        odemeTuruSpinner = (Spinner) findViewById(R.id.spinnerOdemeTuru);

        kartTipText = (TextView) findViewById(R.id.txtKartTip);
        basvuruTipText = (TextView) findViewById(R.id.txtBasvuruTip);
        tcKimlikNoText = (TextView) findViewById(R.id.txtTcKimlikNo);
        adiText = (TextView) findViewById(R.id.txtAdi);
        soyadiText = (TextView) findViewById(R.id.txtSoyadi);
        yakinlikText = (TextView) findViewById(R.id.txtYakinlik);
        dogumTarihiText = (TextView) findViewById(R.id.txtDogumTarihi);
        dogumYeriText = (TextView) findViewById(R.id.txtDogumYeri);
        gsmText = (TextView) findViewById(R.id.txtGsm);
        adresText = (TextView) findViewById(R.id.txtAdres);
        adresIlText = (TextView) findViewById(R.id.txtAdresIl);
        adresIlceText = (TextView) findViewById(R.id.txtAdresIlce);
        emailText = (TextView) findViewById(R.id.txtEmail);
        odemeTuruText = (TextView) findViewById(R.id.txtOdemeTuru);
        sonucText = (TextView) findViewById(R.id.txtSonuc);

        tcKimlikNoEdit = (EditText) findViewById(R.id.editTCKimlikNo);
        adiEdit = (EditText) findViewById(R.id.editAdi);
        soyadiEdit = (EditText) findViewById(R.id.editSoyadi);
        dogumTarihiEdit = (EditText) findViewById(R.id.editDogumTarihi);
        dogumYeriEdit = (EditText) findViewById(R.id.editDogumYeri);
        gsmEdit = (EditText) findViewById(R.id.editGsm);
        adresEdit = (EditText) findViewById(R.id.editAdres);
        emailEdit = (EditText) findViewById(R.id.editEmail);

        // Initialise typefaces
        typeface = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");
        Typeface.createFromAsset(getAssets(),
                "Fonts/dinbrg.ttf");

        // Set static text values
        headerText.setText("KART BA\u015eVURU");
        headerText.setTypeface(typeface);
        subHeaderText.setTypeface(typeface);
        kartTipText.setTypeface(typeface);
        basvuruTipText.setTypeface(typeface);
        tcKimlikNoText.setTypeface(typeface);
        adiText.setTypeface(typeface);
        soyadiText.setTypeface(typeface);
        yakinlikText.setTypeface(typeface);
        dogumTarihiText.setTypeface(typeface);
        dogumYeriText.setTypeface(typeface);
        gsmText.setTypeface(typeface);
        adresText.setTypeface(typeface);
        adresIlText.setTypeface(typeface);
        adresIlceText.setTypeface(typeface);
        emailText.setTypeface(typeface);
        odemeTuruText.setTypeface(typeface);
        sonucText.setTypeface(typeface);

        // OnClick Listeners
        View.OnClickListener backListener = new BackClickListener(this);
        View.OnClickListener homeListener = new MainMenuClickListener(this);
        geriButton.setOnClickListener(backListener);
        homeButton.setOnClickListener(homeListener);
        // Runs the checks in a fixed order and shows only the first failure in sonucText. Only if
        // every check passes does it build the intent.
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // All eight text fields must be non-empty. A field holding only spaces counts as
                // filled.
                if (!tcKimlikNoEdit.getText().toString().equals("")
                        && !adiEdit.getText().toString().equals("")
                        && !soyadiEdit.getText().toString().equals("")
                        && !dogumTarihiEdit.getText().toString().equals("")
                        && !dogumYeriEdit.getText().toString().equals("")
                        && !gsmEdit.getText().toString().equals("")
                        && !adresEdit.getText().toString().equals("")
                        && !emailEdit.getText().toString().equals("")) {
                    // Order of checks after the blanks check: email format, birth date format,
                    // 11-character TC number, 10-character GSM, then province and district
                    // selection.
                    if (!validateEmail(emailEdit.getText().toString())) {

                        sonucText.setText(getText(R.string.typeValidEmail));
                    } else if (!validateBirthDate(dogumTarihiEdit.getText()
                            .toString())) {
                        sonucText
                                .setText(getText(R.string.typeValidBirthDate));
                    } else if (tcKimlikNoEdit.getText().toString().length() != 11) {
                        sonucText.setText(getText(R.string.typeValidTC));
                    } else if (gsmEdit.getText().toString().length() != 10) {
                        sonucText.setText(getText(R.string.typeValidGSM));
                    } else if (adresIlSpinner.getSelectedItemPosition() < 0
                            || adresIlceSpinner.getSelectedItemPosition() < 0) {
                        // No province or district chosen: a list did not load or is empty.
                        sonucText.setText(getText(R.string.fillAllBlanks));
                    } else {

                        Intent intent;
                        // Position 0 of odemeTuruItems selects the credit card screen.
                        if (odemeTuruSpinner.getSelectedItemPosition() == 0)
                            intent = new Intent(KartBasvuruActivity.this,
                                    KartBasvuruKrediKartActivity.class);
                        else
                            intent = new Intent(KartBasvuruActivity.this,
                                    KartBasvuruHavaleActivity.class);

                        // Spinner choices are sent as their display text. Province and district
                        // are sent as plate and id further down.
                        intent.putExtra("odemeTipi", odemeTuruSpinner
                                .getSelectedItem().toString());
                        intent.putExtra("kartTipi", kartTipSpinner
                                .getSelectedItem().toString());
                        intent.putExtra("basvuruTipi", basvuruTipSpinner
                                .getSelectedItem().toString());
                        intent.putExtra("tcKimlikNo", tcKimlikNoEdit.getText()
                                .toString());
                        intent.putExtra("isim", adiEdit.getText().toString());
                        intent.putExtra("soyisim", soyadiEdit.getText()
                                .toString());
                        intent.putExtra("yakinlikDerecesi", yakinlikSpinner
                                .getSelectedItem().toString());
                        intent.putExtra("dogumTarihi", dogumTarihiEdit
                                .getText().toString());
                        intent.putExtra("dogumYeri", dogumYeriEdit.getText()
                                .toString());
                        intent.putExtra("gsm", gsmEdit.getText().toString());
                        intent.putExtra("adres", adresEdit.getText().toString());
                        // For province and district, the plate or id of the selected entry is sent,
                        // not its name. This relies on the spinner positions matching the order of
                        // ilList and ilceList, which each load replaces along with its adapter.
                        intent.putExtra("il", ilList.getProvinces()
                                .get(adresIlSpinner.getSelectedItemPosition())
                                .getPlate());
                        intent.putExtra("ilce", ilceList.getDistricts()
                                .get(adresIlceSpinner.getSelectedItemPosition())
                                .getId());
                        intent.putExtra("email", emailEdit.getText().toString());

                        // Restarts the inactivity clock from the first touch after the user
                        // returns to this screen.
                        touchState = 0;
                        startActivity(intent);
                    }
                } else {
                    sonucText.setText(getText(R.string.fillAllBlanks));
                }
            }
        });

        // Initialise spinners
        kartTipAdapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item, kartTipItems);
        kartTipAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        kartTipSpinner.setAdapter(kartTipAdapter);
        kartTipSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int pos, long id) {
                        // Compares the selected text with entry 1. Because the three names differ,
                        // this is the same as pos == 1.
                        if (kartTipItems[pos].equals(kartTipItems[1])) {
                            yakinlikSpinner.setEnabled(true);
                            // A new adapter is built on every selection, which sets the
                            // application type spinner back to its first entry.
                            basvuruTipAdapter = new ArrayAdapter<CharSequence>(
                                    KartBasvuruActivity.this,
                                    android.R.layout.simple_spinner_item,
                                    basvuruTipItems);
                        } else {
                            // Sets Kendi before disabling, so a non-family card always sends the
                            // self relationship.
                            yakinlikSpinner.setSelection(0);
                            yakinlikSpinner.setEnabled(false);
                            basvuruTipAdapter = new ArrayAdapter<CharSequence>(
                                    KartBasvuruActivity.this,
                                    android.R.layout.simple_spinner_item,
                                    kayipBasvuruTipItems);
                        }
                        basvuruTipAdapter
                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        // The spinner also reports its first selection to this listener. So at
                        // startup, with position 0, only the lost/stolen option is offered.
                        basvuruTipSpinner.setAdapter(basvuruTipAdapter);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        yakinlikAdapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item, yakinlikItems);
        yakinlikAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yakinlikSpinner.setAdapter(yakinlikAdapter);

        odemeTuruAdapter = new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_spinner_item, odemeTuruItems);
        odemeTuruAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        odemeTuruSpinner.setAdapter(odemeTuruAdapter);

        // Also fires for position 0 when LoadIlTask sets the first adapter, so the first
        // province's districts load without user action.
        adresIlSpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @TargetApi(Build.VERSION_CODES.CUPCAKE)
                    @Override
                    public void onItemSelected(AdapterView<?> parent,
                            View view, int pos, long id) {
                        // Load İlçe list; the last province's districts are cleared until it
                        // arrives, so none of them can be sent with this province.
                        adresIlceSpinner.setAdapter(null);
                        // The plate is the task's only parameter, and LoadIlceTask reads it as
                        // params[0].toString().
                        new LoadIlceTask().execute((ilList.getProvinces().get(pos)
                                .getPlate()));
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // TextWatcher interface used to enforce max text length on certain
        // fields.
        tcKimlikNoEdit.addTextChangedListener(new TextWatcher() {
            // Maximum number of characters allowed in the field.
            int maxLength = 11;

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Prevent field from accepting more than maxlength characters
                if (tcKimlikNoEdit.getText().toString().length() > maxLength) {
                    // Keeps the first 11 characters and puts the cursor at the end. Example:
                    // pasting 1234567890123 leaves 12345678901.
                    String newvalue = tcKimlikNoEdit.getText()
                            .toString().substring(0, maxLength);
                    // setText fires this watcher again, but the text is now exactly 11 characters,
                    // so the nested call does nothing.
                    tcKimlikNoEdit.setText(newvalue);
                    tcKimlikNoEdit.setSelection(maxLength);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // TextWatcher interface used to enforce max text length on certain
        // fields.
        gsmEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Prevent field from accepting more than 10 characters
                if (gsmEdit.getText().toString().length() > 10) {
                    String newvalue = gsmEdit.getText().toString()
                            .substring(0, 10);
                    gsmEdit.setText(newvalue);
                    gsmEdit.setSelection(10);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // TextWatcher interface used to reset the result message in case of
        // user input changes.
        TextWatcher watcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Any edit to the eight text fields clears the last message. Spinner changes do
                // not clear it.
                sonucText.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };

        // The TC and GSM fields each have two watchers, the length cap added first and this
        // message reset second.
        tcKimlikNoEdit.addTextChangedListener(watcher);
        adiEdit.addTextChangedListener(watcher);
        soyadiEdit.addTextChangedListener(watcher);
        dogumTarihiEdit.addTextChangedListener(watcher);
        dogumYeriEdit.addTextChangedListener(watcher);
        gsmEdit.addTextChangedListener(watcher);
        adresEdit.addTextChangedListener(watcher);
        emailEdit.addTextChangedListener(watcher);

        // Started only after every listener is attached, so the province listener is ready when
        // the province adapter arrives.
        new LoadIlTask().execute();
    }

    // On activity restart; if session has timed out, direct to
    // login screen to re-login.
    @Override
    public void onRestart() {
        super.onRestart();
        // Covers a return to this screen after the session was ended elsewhere, for example by the
        // timeout in dispatchTouchEvent.
        if (!SessionState.getInstance().isLoggedIn()) {
            Intent loginIntent = new Intent(getApplicationContext(),
                    SplashActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
            // Finishing removes the form, so Back cannot bring it back without a login.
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

    // Task to load the İl data
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class LoadIlTask extends AsyncTask<Object, Object, ProvinceList> {
        /**
         * Builds a new service for each load and stores it in the shared field that LoadIlceTask
         * also writes.
         */
        @Override
        protected ProvinceList doInBackground(Object... params) {
            try {
                service = new AdaletKartService();
                // Set before the call, so only a thrown exception marks failure. A null return
                // still counts as success.
                loadSuccess = true;
                return service.getCityList();
            } catch (Exception e) {
                loadSuccess = false;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ProvinceList result) {
            // Dismisses the dialog this task's onPreExecute stored in the shared field.
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            // Three outcomes. An exception shows a toast and closes the form. A null result shows
            // a toast and leaves the province spinner empty, which the continue handler rejects
            // with fillAllBlanks. A list replaces ilList and the adapter.
            if (loadSuccess) {
                if (result == null) {
                    Toast.makeText(KartBasvuruActivity.this,
                            R.string.errorOccurred, Toast.LENGTH_LONG).show();
                    DebugLog.log("Bakiye null d\u00f6nd\u00fc");
                } else {
                    // Spinner positions follow the order of getProvinceNames, and the continue
                    // handler depends on that order when it looks up the province plate.
                    ilList = result;
                    adresIlAdapter = new ArrayAdapter<CharSequence>(
                            KartBasvuruActivity.this,
                            android.R.layout.simple_spinner_item, ilList
                                    .getProvinceNames());
                    adresIlAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    adresIlSpinner.setAdapter(adresIlAdapter);
                }
            } else {
                Toast.makeText(
                        KartBasvuruActivity.this,
                        KartBasvuruActivity.this
                                .getString(R.string.couldntConnectTryAgain),
                        Toast.LENGTH_LONG).show();
                // Without provinces the form cannot be completed, so it is closed.
                KartBasvuruActivity.this.finish();
            }

        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(KartBasvuruActivity.this);
            progressDialog.setMessage(KartBasvuruActivity.this
                    .getString(R.string.loading));
            // Back can dismiss the dialog, but dismissing it does not stop the running task.
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    // Task to load the İlçe data
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class LoadIlceTask extends
            AsyncTask<Object, Object, DistrictList> {

        @Override
        protected DistrictList doInBackground(Object... params) {
            try {
                service = new AdaletKartService();
                loadSuccess = true;
                return service.getDistrictList(params[0].toString());
            } catch (Exception e) {
                loadSuccess = false;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(DistrictList result) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (loadSuccess) {
                // On null the district spinner keeps the null adapter set by the province
                // listener. Its position stays below zero, so continue shows fillAllBlanks.
                if (result == null) {
                    Toast.makeText(KartBasvuruActivity.this,
                            R.string.errorOccurred, Toast.LENGTH_LONG).show();
                    DebugLog.log("Bakiye null d\u00f6nd\u00fc");
                } else {

                    // District names come from getDistrictNames, and their positions must line up
                    // with getDistricts for the id sent in the continue handler, so the list is
                    // swapped here, together with the spinner's adapter.
                    ilceList = result;
                    adresIlceAdapter = new ArrayAdapter<CharSequence>(
                            KartBasvuruActivity.this,
                            android.R.layout.simple_spinner_item, ilceList
                                    .getDistrictNames());
                    adresIlceAdapter
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    adresIlceSpinner.setAdapter(adresIlceAdapter);
                }
            } else {
                Toast.makeText(
                        KartBasvuruActivity.this,
                        KartBasvuruActivity.this
                                .getString(R.string.couldntConnectTryAgain),
                        Toast.LENGTH_LONG).show();
                // A failed district load closes the whole form, not just the district spinner.
                KartBasvuruActivity.this.finish();
            }

        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(KartBasvuruActivity.this);
            progressDialog.setMessage(KartBasvuruActivity.this
                    .getString(R.string.loading));
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }
    }

    // Date validation using REGEX
    public boolean validateBirthDate(String birthDate) {

        // Checks shape only: a two-digit day starting 0-3, a two-digit month starting 0 or 1, and
        // a four-digit year whose first two digits are 1 or 2 and then 0 or 9, all separated by
        // slashes. 05/11/1985 passes, 5/11/1985 fails, and 31/19/2099 passes because days and
        // months are not checked as real dates.
        pattern = Pattern
                .compile("^[0123][0-9]/[0-1][0-9]/[12][09][0-9][0-9]$");
        matcher = pattern.matcher(birthDate);
        return matcher.matches();

    }

    // Email validation using REGEX
    public boolean validateEmail(String email) {

        pattern = Pattern
                .compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                        + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
        matcher = pattern.matcher(email);
        return matcher.matches();

    }
}
