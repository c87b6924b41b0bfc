// Stand-in for Google Play services' SMS retriever (c.a.a.a.b.a.d.a) and its client: this device receives no SMS.
package c.a.a.a.b.a.d;

import android.content.Context;

import c.a.a.a.i.Task;

public class a_2 {

    public static a_2 a(Context context) {
        return new a_2();
    }

    /** Starts waiting for a consent SMS (from the given sender, or any when null); none ever comes. */
    public Task<Void> n(String senderPhoneNumber) {
        return new Task<>();
    }
}
