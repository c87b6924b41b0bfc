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
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.model.HousingInfo;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.SessionState;
import tr.com.solvafen.adaletkart.helper.listeners.BackClickListener;
import tr.com.solvafen.adaletkart.helper.listeners.MainMenuClickListener;
import tr.com.solvafen.adaletkart.parser.HousingInfoParser;

public class KartMenuActivity extends Activity {

    ProgressDialog progressDialog;
    private ImageView exitButton;
    private TextView headerText;
    private ImageView backButton;
    private ImageView homeButton;
    private TextView balanceHeader;
    private TextView balanceDetail;
    private TextView expenseHeader;
    private TextView expenseDetail;
    private TextView creditHeader;
    private TextView creditDetail;
    private TextView kartApplyHeader;
    private TextView kartApplyDetail;
    private TextView lojmanHeader;
    private TextView lojmanDetail;
    private TextView otomatikTlHeader;
    private TextView otomatikTlDetail;

    private TableLayout balanceLayout;
    private TableLayout expenseLayout;
    private TableLayout creditLayout;
    private TableLayout kartApplyLayout;
    private TableLayout lojmanLayout;
    private TableLayout otomatikTlLayout;
    AdaletKartService api;
    public boolean sessionActive = false;
    SessionState session = SessionState.getInstance();
    Typeface dinenFont;
    Typeface dinbrgFont;
    HousingInfo lojmanInfo = null;
    int timerStarted = 0;
    long lastActivityTime;

    //Oturum zamanını hesaplar 3dk dan fazla işlem yapılmazsa oturum sonlandırılır tekrar giriş yapılması için
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN
                || ev.getAction() == MotionEvent.ACTION_MOVE ||
                ev.getAction() == MotionEvent.ACTION_UP) {
            // A value of 0 means the clock was reset, either before another screen was opened or
            // on first use. The current time is taken here so an old lastActivityTime from before
            // that screen was opened does not count as idle time and log the user out at once.
            if (timerStarted == 0) {
                lastActivityTime = new Date().getTime();
                timerStarted = 1;
            }
            // 180000 ms is three minutes. The timestamp is refreshed on every touch, so this only
            // trips when the gap since the previous touch exceeds three minutes. The lapse is seen
            // on the first touch after the idle period, not by a background timer.
            if ((new Date().getTime() - lastActivityTime) > 180000) {

                if (SessionState.getInstance().isLoggedIn()) {
                    // finishAffinity closes every activity of this task before the splash screen
                    // starts in a cleared task. That way no screen of the old session stays on the
                    // back stack. The logged-in flag is cleared afterwards, so later touches in
                    // the same window skip this branch.
                    finishAffinity();
                    startActivity(new Intent(getApplicationContext(), SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                    SessionState.getInstance().setLoggedIn(false);
                }

            } else {
                lastActivityTime = new Date().getTime();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kartmenu); //Sayfa üzerinde işlem yaptığımız design resource

        // The idle clock starts when the screen is created. Setting timerStarted to 1 keeps the
        // first touch from resetting it again.
        lastActivityTime = new Date().getTime();
        timerStarted = 1;

        //Uygulama içerisindeki geri dönüş görseli ve imagebuttonu
        backButton = (ImageView) findViewById(R.id.btnGeri);

        //Uygulama içerisindeki ana sayfaya dönüş görseli ve ImageButonu
        homeButton = (ImageView) findViewById(R.id.btnHome);

        //Uygulamadaki sayfaların başlığını görsellerde olduğu gibi oluşturduğumuz değişken
        headerText = (TextView) findViewById(R.id.txtHeader);

        //Kart durumu bilgisinin başlık için oluşturduğumuz değişken
        balanceHeader = (TextView) findViewById(R.id.txtBakiyeHeader);

        //Kart durumu bilgisinin detayı için oluşturduğumuz değişken
        balanceDetail = (TextView) findViewById(R.id.txtBakiyeDetail);

        //Harcama bilgisinin başlık için oluşturduğumuz değişken
        expenseHeader = (TextView) findViewById(R.id.txtHarcamaHeader);

        //Harcama bilgisinin detayı için oluşturduğumuz değişken
        expenseDetail = (TextView) findViewById(R.id.txtHarcamaDetail);

        //Kredi bilgisinin başlık için oluşturduğumuz değişken
        creditHeader = (TextView) findViewById(R.id.txtKrediHeader);

        //Kredi bilgisinin detayı için oluşturduğumuz değişken
        creditDetail = (TextView) findViewById(R.id.txtKrediDetail);

        //Kart Başvurusu bilgisinin başlık için oluşturduğumuz değişken
        kartApplyHeader = (TextView) findViewById(R.id.txtKartBasvuruHeader);

        //Kart Başvurusu bilgisinin detayı için oluşturduğumuz değişken
        kartApplyDetail = (TextView) findViewById(R.id.txtKartBasvuruDetail);

        //Lojman bilgisinin başlık için oluşturduğumuz değişken
        lojmanHeader = (TextView) findViewById(R.id.txtLojmanHeader);

        //Lojman bilgisinin detayı için oluşturduğumuz değişken
        lojmanDetail = (TextView) findViewById(R.id.txtLojmanDetail);

        //Otomatik yükleme bilgisinin başlık için oluşturduğumuz değişken
        otomatikTlHeader = (TextView) findViewById(R.id.txtOtomatikTlHeader);

        //Otomatik yükleme bilgisinin detayı için oluşturduğumuz değişken
        otomatikTlDetail = (TextView) findViewById(R.id.txtOtomatikTlDetail);

        //Uygulama içersindeki çıkış butonumuz resource deki Çıkış etiketi atanıyor
        exitButton = (ImageView) findViewById(R.id.btnCikis);

        //Kullanılan font dosyasını dizinden çekip bu değişkene atıyoruz. Bu değişkeni oluşturduğumuz textviewlara atayacağız
        dinenFont = Typeface.createFromAsset(getAssets(), "Fonts/dinen.ttf");

        //Kullanılan font dosyasını dizinden çekip bu değişkene atıyoruz. Bu değişkeni oluşturduğumuz textviewlara atayacağız
        dinbrgFont = Typeface.createFromAsset(getAssets(), "Fonts/dinbrg.ttf");

        //headerText etiketi atanan değişkene hangi yazının yazılacağını belirtiyoruz. Kart Menü Sayfası için gerekli ayarlar yapıldı.
        headerText.setText("ADALETKART");

        //textView kullanırken stringler için söylediğimiz fontu yani dinenFont ve dinbrgFont u hangi değişkene ataması gerektiğini
        //belirtiyoruz.Kart Menü Sayfası için gerekli ayarlar yapıldı.
        headerText.setTypeface(dinenFont);
        balanceHeader.setTypeface(dinenFont);
        balanceDetail.setTypeface(dinbrgFont);
        expenseHeader.setTypeface(dinenFont);
        expenseDetail.setTypeface(dinbrgFont);
        creditHeader.setTypeface(dinenFont);
        creditDetail.setTypeface(dinbrgFont);
        kartApplyHeader.setTypeface(dinenFont);
        kartApplyDetail.setTypeface(dinbrgFont);
        lojmanHeader.setTypeface(dinenFont);
        lojmanDetail.setTypeface(dinbrgFont);
        otomatikTlHeader.setTypeface(dinenFont);
        otomatikTlDetail.setTypeface(dinbrgFont);

        //Kart Durumu tableLayout ı başlatıyoruz.
        balanceLayout = (TableLayout) findViewById(R.id.tableLayoutBakiye);

        //Harcamalar tableLayout ı başlatıyoruz.
        expenseLayout = (TableLayout) findViewById(R.id.tableLayoutHarcama);

        //Kredi Yükleme tableLayout ı başlatıyoruz.
        creditLayout = (TableLayout) findViewById(R.id.tableLayoutKredi);

        //Kart Başvurusu tableLayout ı başlatıyoruz.
        kartApplyLayout = (TableLayout) findViewById(R.id.tableLayoutKartBasvuru);

        //Lojman tableLayout ı başlatıyoruz.
        lojmanLayout = (TableLayout) findViewById(R.id.tableLayoutLojman);

        //Otomatik yüklem tableLayout ı başlatıyoruz.
        otomatikTlLayout = (TableLayout) findViewById(R.id.tableLayoutOtomatikTlYukle);

        final BackClickListener backClickListener = new BackClickListener(this); //geri butonuna class ını atıyoruz
        final MainMenuClickListener mainMenuClickListener = new MainMenuClickListener(this); //ana menüye dön butonuna class ını atıyoruz

        backButton.setOnClickListener(backClickListener); //geri butona class ı eklenre aktif ediliyor
        homeButton.setOnClickListener(mainMenuClickListener); //Ana sayfaya dön butonuna class ı eklenre aktif ediliyor
        //balanceLayout tableLayoutumuz tıklandığı zaman yapacağı işlemi belirtiyouruz.
        balanceLayout.setOnClickListener(new View.OnClickListener() {
            //Parametre olarak view olacak aslında hangi view e tıkladığını takip ediyoruz.Bu metodun içerisinde de bakiye, aktivitesine geçmek istiyoruz
            @Override
            public void onClick(View v) { //tıklanan view nesnesini belirtiyoruz
                // The idle timer is reset before leaving this screen. Any time spent on the child
                // screen is then not counted as idle time when the user comes back and touches
                // here again.
                timerStarted = 0;
                Intent i = new Intent(KartMenuActivity.this, BakiyeActivity.class);//intentimizi oluşturduk ve bakiye aktivitemize bağladık
                startActivity(i); //Aktiviteyi başlatıyoruz

            }
        });

        //expense layoutumuz tıklandığı zaman yapacağı işlemi belirtiyouruz.
        expenseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            //Parametre olarak view olacak aslında hangi view e tıkladığını takip ediyoruz. Bu metodun içerisinde de harcamalar aktivitesine geçmek istiyoruz
            public void onClick(View v) {//tıklanan view nesnesini belirtiyoruz
                timerStarted = 0;
                Intent i = new Intent(KartMenuActivity.this, HarcamalarActivity.class);//intentimizi oluşturduk ve harcamalar aktivitemize bağladık
                startActivity(i);//Aktiviteyi başlatıyoruz

            }
        });

        //credit layoutumuz tıklandığı zaman yapacağı işlemi belirtiyouruz.
        creditLayout.setOnClickListener(new View.OnClickListener() {
            //Parametre olarak view olacak aslında hangi view e tıkladığını takip ediyoruz. Bu metodun içerisinde de kredi yükle aktivitesine geçmek istiyoruz
            @Override
            public void onClick(View v) { //tıklanan view nesnesini belirtiyoruz
                timerStarted = 0;
                Intent i = new Intent(KartMenuActivity.this, KrediYukleActivity.class);//intentimizi oluşturduk ve kredi yükle aktivitemize bağladık
                startActivity(i); //Aktiviteyi başlatıyoruz

            }
        });

        //kartApplyLayout tıklandığı zaman yapacağı işlemi belirtiyouruz.
        kartApplyLayout.setOnClickListener(new View.OnClickListener() {
            //Parametre olarak view olacak aslında hangi view e tıkladığını takip ediyoruz. Bu metodun içerisinde de kart başvuru aktivitesine geçmek istiyoruz
            @Override
            public void onClick(View v) { //tıklanan view nesnesini belirtiyoruz
                timerStarted = 0;
                Intent i = new Intent(KartMenuActivity.this, KartBasvuruActivity.class); //Intentimizi oluşturduk ve kart başvuru aktivitemize bağladık
                startActivity(i); //Aktiviteyi başlatıyoruz

            }
        });

        //Lojman layoutumuz tıklandığı zaman yapacağı işlemi belirtiyouruz.
        lojmanLayout.setOnClickListener(new View.OnClickListener() {
            //Parametre olarak view olacak aslında hangi view e tıkladığını takip ediyoruz. Bu metodun içerisinde de lojman aktivitesine geçmek istiyoruz
            @TargetApi(Build.VERSION_CODES.CUPCAKE)
            @Override
            public void onClick(View v) { //tıklanan view nesnesini belirtiyoruz

                //Lojman bilgilerini yükleyen görevi başlatıyoruz
                new LojmanLoadTask().execute();

            }
        });

        //otomatikTlLayout tıklandığı zaman yapacağı işlemi belirtiyouruz.
        otomatikTlLayout.setOnClickListener(new View.OnClickListener() {
            //Parametre olarak view olacak aslında hangi view e tıkladığını takip ediyoruz. Bu metodun içerisinde de otomatik yükleme aktivitesine geçmek istiyoruz
            @Override
            public void onClick(View v) { //tıklanan view nesnesini belirtiyoruz
                timerStarted = 0;
                Intent i = new Intent(KartMenuActivity.this, OtomatikTlActivity.class);//intentimizi oluşturduk ve otomatik yükleme aktivitemize bağladık
                startActivity(i);//Aktiviteyi başlatıyoruz

            }
        });

        exitButton.setOnClickListener(new View.OnClickListener() {
            //Parametre olarak view olacak aslında hangi view e tıkladığını takip ediyoruz. Bu metodun içerisinde ise çıkış yapmak istiyoruz
            @Override
            public void onClick(View v) { //tıklanan view nesnesini belirtiyoruz
                // Logging out clears the logged-in flag and the user id in the shared session,
                // then closes only this activity. onRestart and the touch check in other screens
                // rely on this flag to send the user back to the splash screen.
                session.setLoggedIn(false);
                session.setUserId("");
                KartMenuActivity.this.finish();

            }
        });

        // This check runs after all views and listeners are set up. finish does not stop onCreate,
        // so RegisterDeviceTask below still starts even when the user is not logged in.
        if (!(SessionState.getInstance().isLoggedIn())) {
            startActivity(new Intent(getApplicationContext(), SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
        }


        // The task registers the device with the card number, Android id and push user id.
        // Its result is not used, and onPostExecute is empty.
        RegisterDeviceTask c = new RegisterDeviceTask();
        c.execute();

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // When the user comes back to this screen from another activity, the session may have been
        // closed meanwhile, for example by a timeout in a child screen. In that case the user is
        // sent to the splash screen in a new, cleared task.
        if (!(SessionState.getInstance().isLoggedIn())) {
            startActivity(new Intent(getApplicationContext(), SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK));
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

    private class RegisterDeviceTask extends AsyncTask {
        String response = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object[] params) {
            try {
                // sessionActive is set to true before the call. If the call throws, it becomes
                // false, and the housing result handler reads that as a connection failure.
                sessionActive = true;
                api = new AdaletKartService();
                response = api.registerDevice(session.getUserId(), session.getAndroidId(), session.getPushUserId());
                return response;
            } catch (Exception ex) {
                sessionActive = false;
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object o) {


        }
    }

    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class LojmanLoadTask extends AsyncTask<Void, Void, HousingInfo> {
        String response;

        @Override
        protected HousingInfo doInBackground(Void... params) {
            try {
                // The user id from the session is sent as the card id for the housing query.
                sessionActive = true;
                String cardId = session.getUserId();

                //Servis tanımlıyoruz
                api = new AdaletKartService();
                //Gelen kart numarasıyla servisten lojman bilgilerini çekiyoruz
                response = api.getHousingOperation(cardId);

                JSONObject responseObj = null;
                lojmanInfo = null;
                try {
                    //Responseımızı parse etmek için Json Objesi oluşturuyoruz
                    responseObj = new JSONObject(response.toString().substring(1, response.toString().length() - 1));
                    //Parse ettiğimiz Jsonu HousingInfoParser a yolluyoruz
                    lojmanInfo = HousingInfoParser.parseHousingInfo(responseObj);
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
                // This is null when parsing fails, and onPostExecute then shows the connection
                // error.
                return lojmanInfo;
            } catch (Exception ex) {
                sessionActive = false;
                DebugLog.log(ex.toString());
                ex.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(HousingInfo resp) {

            // progressDialog is created in onPreExecute of this task, so it is never null here.
            // The dialog is cancelable, so the user may already have closed it. The isShowing
            // check avoids dismissing it twice.
            if (progressDialog.isShowing())
                progressDialog.dismiss();
            // sessionActive is shared by both tasks, and only a caught exception sets it to false.
            // The status must be non-empty. A status of "1" opens the housing screen, and any
            // other status means the user has no housing record. A null result or a failed call
            // falls through to the connection error toast.
            if (sessionActive && resp != null && !resp.getStatus().equals("")) {
                //Yaptığımız işlem Lojman Bilgilerini göstermek olduğu için status=1 olan bir sonuç bekliyoruz
                if (resp.getStatus().equals("1")) {
                    // The housing info from the response is stored in the session before LojmanActivity
                    // starts, so the new screen can read it there. The timer is reset only when
                    // navigation actually happens.
                    timerStarted = 0;
                    //Servisten 1 geldi ise kullanıcı lojmanda kalıyor demek lojman bilgilerini gösterebiliriz
                    session.setHousingInfo(resp.getHousingInfo());
                    Intent i = new Intent(KartMenuActivity.this, LojmanActivity.class);
                    startActivity(i);
                } else
                    //servisten 1 geçerli bir sonuç gelmediğinde
                    Toast.makeText(getApplicationContext(), "Lojman kaydınız bulunmamaktadır.", Toast.LENGTH_LONG).show();
            }
            else {
                //Lojman işlemi başarısız oldu ise toastumuzu gösteriyoruz
                Toast.makeText(getApplicationContext(), "Bağlantı kurulamadı, Lütfen tekrar deneyin", Toast.LENGTH_LONG).show();
            }
        }


        @Override
        protected void onPreExecute() {
            //Lojmandan bilgi alınıyor uyarısı veriyoruz
            progressDialog = new ProgressDialog(KartMenuActivity.this);
            progressDialog.setMessage(getString(R.string.loading));
            // A cancelable dialog lets the user close it while the request is still running.
            // Closing it does not cancel the task, and the result is still handled when it
            // arrives.
            progressDialog.setCancelable(true);
            progressDialog.show();
            super.onPreExecute();
        }
    }


}
