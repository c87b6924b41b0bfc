// Stand-in for the push-notification SDK's notification payload: extra data and launch URL.
package com.onesignal;

import org.json.JSONObject;

public class OSNotificationPayload {

    public JSONObject additionalData;
    public String launchURL;

    public OSNotificationPayload(JSONObject additionalData, String launchURL) {
        this.additionalData = additionalData;
        this.launchURL = launchURL;
    }
}
