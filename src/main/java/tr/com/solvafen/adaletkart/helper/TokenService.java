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
     * Static, so it is shared by every instance of the service.
     */
    private static Timer timer = new Timer();

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each onCreate schedules another task on the shared timer.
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
