/*
 * Sends debug messages to Logcat under one fixed tag, substituting placeholder text when the
 * message is null.
 */
package tr.com.solvafen.adaletkart.helper;

import android.util.Log;

public class DebugLog {
    public static void log(String message){
        String gelenMesaj = (message == null) ? "null döndü" : message;

        Log.d("ADALETKART", gelenMesaj);
    }
}
