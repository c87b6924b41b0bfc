// Stand-in for the push-notification SDK's notification payload: extra data (e) and launch URL (f).
package com.onesignal;

import org.json.JSONObject;

public class PushPayload {

    public JSONObject e;
    public String f;

    public PushPayload(JSONObject additionalData, String launchUrl) {
        e = additionalData;
        f = launchUrl;
    }
}
