// Stand-in for the push-notification SDK's opened-notification result (n0): the notification and the user's action on it.
package com.onesignal;

public class n0 {

    public PushNotification a;
    public m0 b;

    public n0(PushNotification notification, m0 action) {
        a = notification;
        b = action;
    }
}
