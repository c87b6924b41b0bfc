/*
 * Configures OneSignal when the application process starts. Notifications are shown even while the
 * app is in front, the subscription is dropped when notifications are disabled, and opened
 * notifications go to NotificationHandler.
 */
package tr.com.solvafen.adaletkart.helper;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

/**
 * OneSignal için yazılan class
 */
public class MyOneSignal extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.setNotificationOpenedHandler(new NotificationHandler());
        builder.init();
    }

     private class NotificationHandler implements OneSignal.NotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction action = result.action;

            // The browser opens only for a tapped action button with ID "openUrl" and an http or
            // https launch URL. Taps on the notification body do nothing.
            if (action.type == OSNotificationAction.ActionType.ActionTaken) {
                if (action.actionID.equals("openUrl")) {
                    String link = result.notification.payload.launchURL;
                    if (link != null && (link.startsWith("http://") || link.startsWith("https://"))) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(link));
                        // NEW_TASK is needed because the activity is started from the application
                        // rather than from an activity.
                        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(browserIntent);
                    }
                }
            }
        }
    }
}
