package tr.com.solvafen.adaletkart.helper;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Oturum yenilemek için arkaplan tarafında çalışan servis
 */
public class TokenService extends Service {

    /**
     * Each instance of the service has its own, cancelled in onDestroy.
     */
    private Timer timer = new Timer();

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each onCreate schedules the polling task on this instance's timer.
        schedulePolling();
    }

    private void schedulePolling() {
        // First poll runs at once, then every 10 * 60 * 1000 = 600000 ms, that is ten minutes.
        timer.scheduleAtFixedRate(new PollTask(), 0,
                10 * 60 * 1000);
    }

    private class PollTask extends TimerTask {
        @Override
        public void run() {
            // The timer thread hands off to the main-thread handler to send the broadcast.
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }



    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /**
     * Broadcasts the action that TokenReceiver is expected to receive.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Intent tokenFetch = new Intent();
            tokenFetch.setAction("tr.com.solvafen.adaletkart.USER_ACTION");
            sendBroadcast(tokenFetch);
        }

    };

}
