/*
 * Decides whether the app may start and what comes after the splash screen. onCreate runs the
 * network check at once and queues a root check for one second later. The three flags shared by
 * the two runnables decide which one goes on: it either moves to the Bluetooth permission step
 * (Android M and later) or goes straight to PreloadTask. PreloadTask sends the app version and a
 * device report to the service. Its '#'-separated reply then either opens the main menu or shows
 * the server's message and sends the user to the store page.
 */
package tr.com.solvafen.adaletkart;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import tr.com.solvafen.adaletkart.api.AdaletKartService;
import tr.com.solvafen.adaletkart.helper.DebugLog;
import tr.com.solvafen.adaletkart.helper.DeviceInfo;
import tr.com.solvafen.adaletkart.helper.RootDetector;
import tr.com.solvafen.adaletkart.helper.SessionState;

public class SplashActivity extends Activity{

    AdaletKartService apiClient;
    /**
     * Set by PreloadTask on its background thread and read in onPostExecute, so a call that threw
     * can be told apart from one that returned.
     */
    public boolean connected = false;
    SessionState session = SessionState.getInstance();

    /**
     * Each entry that is not yet granted is requested on its own with request code 1, which
     * onRequestPermissionsResult handles.
     */
    String permissions[] = {Manifest.permission.BLUETOOTH};
    /**
     * These three flags are shared by the two runnables below; whichever runnable finds both its
     * own condition and the other's met starts the next step and clears its flag.
     */
    private boolean networkAvailable = false;
    private boolean delayFinished = false;
    private boolean checkDone = false;
    /**
     * Built on the main thread, so posted runnables run there; it is kept as a field so onDestroy
     * can remove the pending timeout.
     */
    private Handler handler = new Handler() {
    };

    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            delayFinished = true;
            // The root check runs when the one-second delay ends, before the network result is
            // looked at, and closes the screen on its own.
            if(RootDetector.isDeviceRooted()){
                Toast.makeText(getApplicationContext(), "Uygulama güvenliğimiz gereği \"root\" yapılmış cihazlarda çalışmamaktadır!", Toast.LENGTH_LONG).show();
                finish();
            }else if (checkDone && networkAvailable) {
                // Clearing delayFinished stops a later network check from starting the permission
                // or preload step a second time.
                delayFinished = false;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions();
                }else{
                    new PreloadTask().execute();
                }
            } else if (checkDone) {
                delayFinished = false;
                Toast.makeText(getApplicationContext(), getString(R.string.notSuccessConnection), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    };

    /**
     * onCreate calls run() directly, so this finishes before the timer and usually just sets
     * checkDone, leaving the decision to timeoutRunnable; its branches only act if it runs after
     * the delay.
     */
    private Runnable networkCheckRunnable = new Runnable() {
        @Override
        @TargetApi(Build.VERSION_CODES.CUPCAKE)
        public void run() {
            networkAvailable = DeviceInfo.isNetworkAvailable(getBaseContext());
            checkDone = true;
            if (networkAvailable && delayFinished) {
                checkDone = false;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPermissions();
                }else {
                    new PreloadTask().execute();
                }
            }
            if (!networkAvailable && delayFinished) {
                checkDone = false;
                Toast.makeText(getApplicationContext(), getString(R.string.notSuccessConnection), Toast.LENGTH_LONG).show();
                finish();
            }
        }
    };

    /**
     * Returns null when the package lookup fails, and that null is passed to checkVersion as the
     * version.
     */
    private String getAppVersionName(){
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The Android ID is read right away, but it is stored in the session only when the screen
     * changes one second later; finishing removes the splash from the back stack.
     */
    public void openMainMenu() {
        final String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                session.setAndroidId(androidId);
                Intent intent = new Intent(SplashActivity.this, MainMenuActivity.class);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }
        }, 1000);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void checkPermissions() {
        // A permission that is already granted starts PreloadTask here, once for each entry in
        // permissions.
        for (String permission : permissions) {
            if(ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                this.shouldShowRequestPermissionRationale(permission);
                requestPermissions(new String[]{permission},1);
            }else{
                new PreloadTask().execute();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        // Runs synchronously before the timeout is posted, so checkDone is already true when
        // timeoutRunnable fires one second later.
        networkCheckRunnable.run();
        handler.postDelayed(timeoutRunnable, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a timeout that is still pending if the screen is closed within the first second.
        handler.removeCallbacks(timeoutRunnable);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case 1:
                // A granted permission starts the preload, as checkPermissions does when it finds
                // the permission already granted.
                if(grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    new PreloadTask().execute();
                }else{
                    // A denial closes the app with a message; the next start asks again.
                    finish();
                    Toast.makeText(this,"Lütfen, gerekli izinleri veriniz!", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Makes the version check off the main thread, then chooses between the main menu, the store
     * page and closing.
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    private class PreloadTask extends AsyncTask {
        String response = "";
        @Override
        protected String doInBackground(Object[] params) {
            try {
                DeviceInfo deviceInfo = new DeviceInfo();
                String deviceReport = deviceInfo.buildDeviceReport(SplashActivity.this);
                // Set before the call, so it stays true only if building the report and calling
                // checkVersion both finish without an exception.
                connected = true;
                apiClient = new AdaletKartService();
                response = apiClient.checkVersion(getAppVersionName(), deviceReport);
                return response;
            } catch (Exception e) {
                connected = false;
                DebugLog.log(e.toString());
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object result) {
            if (connected) {
                if (result != null) {
                    // The reply is split on '#'. For example, "0#Please update" gives two parts
                    // whose first part is not "1", so the store branch runs; "1#ok" or a reply
                    // with no '#' opens the main menu.
                    String[] responses = result.toString().split("\\#");
                    if (!(responses.length == 2 && !responses[0].equals("1"))) {
                        openMainMenu();
                    } else {
                        Intent intent;
                        // The second part of the reply is shown to the user as the message.
                        Toast.makeText(SplashActivity.this, responses[1], Toast.LENGTH_LONG).show();
                        intent = new Intent(Intent.ACTION_VIEW);
                        // Opens the store details page for this app's package and clears the
                        // activity stack above it.
                        intent.setData(Uri.parse("market://details?id=tr.com.solvafen.adaletkart"));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                // A failed call shows a message and closes the screen one second later, so the
                // toast can be seen first.
                Toast.makeText(SplashActivity.this, "Bağlantı kurulamadı, Lütfen tekrar deneyin", Toast.LENGTH_LONG).show();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        }
    }
}
