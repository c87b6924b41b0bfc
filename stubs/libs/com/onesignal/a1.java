// Stand-in for the push-notification SDK's entry class (a1): start-up builder, subscription state and opened-notification delivery.
package com.onesignal;

import android.content.Context;

import java.util.UUID;

public class a1 {

    private static w openedHandler;
    private static String subscriptionId;

    public static m e1(Context context) {
        return new m();
    }

    public static s0 Z() {
        return new s0(subscriptionId != null, subscriptionId);
    }

    /**
     * Plays the phone's part: hands an opened notification to the handler the app gave at start.
     */
    public static void deliverOpened(n0 result) {
        openedHandler.a(result);
    }

    /** Start-up builder. */
    public static class m {
        private w handler;

        public void a(y displayOption) {
            // this device shows no notifications, so the in-focus display option changes nothing
        }

        public void d(boolean unsubscribeWhenDisabled) {
            // notifications are never disabled here, so there is nothing to unsubscribe
        }

        public void c(w handler) {
            this.handler = handler;
        }

        public void b() {
            openedHandler = handler;
            if (subscriptionId == null)
                subscriptionId = UUID.randomUUID().toString();
        }
    }

    /** In-focus display option. */
    public enum y {
        Notification
    }

    /** Opened-notification handler. */
    public interface w {
        void a(n0 result);
    }
}
