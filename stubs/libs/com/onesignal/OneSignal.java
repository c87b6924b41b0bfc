// Stand-in for the push-notification SDK's entry class: start-up builder, subscription state and opened-notification delivery.
package com.onesignal;

import android.content.Context;

import java.util.UUID;

public class OneSignal {

    private static NotificationOpenedHandler openedHandler;
    private static String subscriptionId;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState(subscriptionId != null, subscriptionId);
    }

    /**
     * Plays the phone's part: hands an opened notification to the handler the app gave at start.
     */
    public static void deliverOpened(OSNotificationOpenResult result) {
        openedHandler.notificationOpened(result);
    }

    /** Start-up builder. */
    public static class Builder {
        private NotificationOpenedHandler handler;

        public void inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            // this device shows no notifications, so the in-focus display option changes nothing
        }

        public void unsubscribeWhenNotificationsAreDisabled(boolean unsubscribeWhenDisabled) {
            // notifications are never disabled here, so there is nothing to unsubscribe
        }

        public void setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
        }

        public void init() {
            openedHandler = handler;
            // The id is a random UUID made at init. The real SDK gets it later from its server.
            if (subscriptionId == null)
                subscriptionId = UUID.randomUUID().toString();
        }
    }

    /** In-focus display option. */
    public enum OSInFocusDisplayOption {
        Notification
    }

    /** Opened-notification handler. */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }
}
