package tr.com.solvafen.adaletkart.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;

import tr.com.solvafen.adaletkart.api.AdaletKartService;

/**
 * Servisten gönderilen Broadcast alınır ve token yenilenir.
 */
public class TokenReceiver extends BroadcastReceiver {

    /**
     * Set true when a fetch starts and false when it fails; onPostExecute reads it to decide
     * whether to retry.
     */
    public boolean fetching = false;
    AdaletKartService api;

    /**
     * Each broadcast starts a fresh fetch task.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        new FetchTokenTask().execute();
    }

    private class FetchTokenTask extends AsyncTask {

        String result;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Object[] params) {
            try {
                fetching = true;
                api = new AdaletKartService();
                // Runs on a background thread because createToken does network work.
                String response = api.createToken();
                result = response;
                return response;
            } catch (Exception e) {
                fetching = false;
                DebugLog.log(e.toString());
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object response) {
            // The token becomes the session's client token only on success with a non-null
            // response.
            if (fetching && DeviceInfo.isNonNull(response)) {
                SessionState.getInstance().setClientToken(response.toString());
            } else {
                // On failure the client token is reset and a new fetch starts half a minute later,
                // so a failing network is not asked again at once.
                SessionState.getInstance().setClientToken("FIRST_GET");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new FetchTokenTask().execute();
                    }
                }, 30 * 1000);
            }
        }
    }
}
