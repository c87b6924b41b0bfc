// Stand-in for the Android support library's local broadcast manager (b.m.a.a): one per process.
package b.m.a;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class a_2 {

    private static a_2 instance;

    private final List<BroadcastReceiver> receivers = new ArrayList<>();

    public static a_2 b(Context context) {
        if (instance == null)
            instance = new a_2();
        return instance;
    }

    /** Unregisters the receiver; one never registered here is left alone. */
    public void c(BroadcastReceiver receiver) {
        receivers.remove(receiver);
    }
}
