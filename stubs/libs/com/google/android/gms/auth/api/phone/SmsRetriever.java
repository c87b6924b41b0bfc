// Stand-in for Google Play services' SmsRetriever and its client: this device receives no SMS.
package com.google.android.gms.auth.api.phone;

import android.content.Context;

import com.google.android.gms.tasks.Task;

public class SmsRetriever {

    public static SmsRetriever getClient(Context context) {
        return new SmsRetriever();
    }

    /** Starts waiting for a consent SMS (from the given sender, or any when null); none ever comes. */
    public Task<Void> startSmsUserConsent(String senderPhoneNumber) {
        // The stub's task succeeds at once with a null result; in Play services it completes
        // later.
        return new Task<>();
    }
}
