package tr.com.solvafen.adaletkart.helper;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.onesignal.a1;
import com.onesignal.m0;
import com.onesignal.n0;

import org.json.JSONObject;

/**
 * OneSignal için yazılan class
 */
public class MyOneSignal extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // Registers the notification handler with the push library once, when the app process
        // starts.
        a1.m builder = a1.e1(this);
        builder.a(a1.y.Notification);
        builder.d(true);
        builder.c(new NotificationHandler());
        builder.b();
    }

     /**
      * Acts only on a user action on a notification whose action is "openUrl".
      */
     private class NotificationHandler implements a1.w {
        @Override
        public void a(n0 result) {
            m0 notification = result.b;

            m0.a_2 actionType = notification.a;
            JSONObject data = result.a.a.e;

            if (actionType == m0.a_2.ActionTaken) {
                if (notification.b.equals("openUrl")) {
                    String link = result.a.a.f;
                    // Only http and https links open, so other schemes and null links are ignored.
                    if (link != null && (link.startsWith("http://") || result.a.a.f.startsWith("https://"))) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(result.a.a.f));
                        // Needed because the start comes from the Application context, not an
                        // Activity.
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(browserIntent);
                    }
                }
            }
        }
    }
}
