// Stand-in for the push-notification SDK's notification class (field a of n0): holds the payload.
package com.onesignal;

public class PushNotification {

    public PushPayload a;

    public PushNotification(PushPayload payload) {
        a = payload;
    }
}
