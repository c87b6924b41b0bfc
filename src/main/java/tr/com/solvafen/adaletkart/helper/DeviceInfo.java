/*
 * Static helpers cover price formatting, Base64, email checks, calls, service and network status,
 * and the marking of text with random characters. Instance methods gather device identity into one
 * report. buildDeviceReport combines the Wi-Fi manager, getDeviceModel (which uses
 * capitalizeWords), getBluetoothName, the OS release and the Android ID. removeRandomChars undoes
 * withRandomChars by dropping the three positions the latter fills.
 */
package tr.com.solvafen.adaletkart.helper;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.core.content.ContextCompat;
import tr.com.solvafen.adaletkart.R;

public class DeviceInfo {

    /**
     * Formats with the default locale, so a decimal comma is swapped for a dot: 12.5 gives
     * "12,50", then "12.50". The pattern has no grouping, so no thousands separators appear.
     */
    public static String formatPrice(Double price) {
        NumberFormat format = new DecimalFormat("#0.00");
        return format.format((double) price).replaceAll("\\,", "\\.");
    }

    public static String decodeBase64(String encString) {
        String ret = null;
        // Line breaks from wrapped Base64 are removed before decoding, and the decoded text is
        // trimmed.
        byte[] decodedBytes = Base64.decode(encString.replaceAll("\n", "").trim(), Base64.DEFAULT);
        try {
            ret = new String(decodedBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return ret.trim();
    }

    /**
     * ACTION_CALL places the call directly, so without the CALL_PHONE grant the method returns
     * silently. A toast appears only when no activity handles the intent.
     */
    public static void dialPhone(Context ctx, String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            //Check whether the permission is already granted or not.
            if (ContextCompat.checkSelfPermission(ctx, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            ctx.startActivity(intent);

        } catch (ActivityNotFoundException activityException) {
            DebugLog.log("Arama yapılamadı");
            Toast.makeText(ctx, ctx.getString(R.string.cantCall), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves everything else as
     * is: "abc def" becomes "Abc Def" and "(abc" becomes "(Abc". Null or empty input is returned
     * unchanged.
     */
    private static String capitalizeWords(String str) {
        if (TextUtils.isEmpty(str))
            return str;

        char[] arr = str.toCharArray();
        boolean capitalizeNext = true;

        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }

        return phrase;
    }

    public static boolean isValidEmail(String email) {
        Pattern pattern;
        Matcher matcher;

        String regex = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+";
        pattern = Pattern.compile(regex);
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only checks that an active network record exists; its connection state is not read.
        return activeNetworkInfo != null;
    }

    /**
     * Returns false exactly when toString throws NullPointerException, which includes a null
     * argument.
     */
    public static boolean isNonNull(Object val) {
        try {
            val.toString();
            return true;
        } catch (NullPointerException npe) {
            return false;
        }
    }

    // Metnin başına, 7. ve 12. karakterinden sonra birer rastgele karakter ekler
    public static String withRandomChars(String text) {
        // Text needs at least 12 characters, or substring throws. "ABCDEFGHIJKL" becomes
        // x+"ABCDEFG"+y+"HIJKL"+z, 15 characters long, with each inserted character a digit or an
        // uppercase letter.
        Random rnd = new Random();
        char start = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(rnd.nextInt(36));
        char mid = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(rnd.nextInt(36));
        char end = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(rnd.nextInt(36));

        return start + text.substring(0, 7) + mid + text.substring(7, 12) + end + text.substring(12);
    }

    // withRandomChars ile eklenen karakterleri çıkarır
    public static String removeRandomChars(String text) {
        // Keeps indexes 1-7, 9-13 and 15 onward, so positions 0, 8 and 14 are dropped. Input needs
        // at least 15 characters.
        return text.substring(1, 8) + text.substring(9, 14) + text.substring(15);
    }

    public static String base64Encode(String text) {
        byte[] data = new byte[0];
        try {
            data = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // DEFAULT inserts line breaks into long output, so they are stripped to give a single
        // line.
        String encoded = Base64.encodeToString(data, Base64.DEFAULT);
        return encoded.replaceAll("\n", "").trim();
    }

    // Aygıt hakkında bilgileri toplamak için fonksiyon
    // Bu fonksiyon sayesinde : Android id, Model, Versiyon, Bluetooth cihaz adı, Wifi ssid, wifi bssid bilgileri toplanır.
    public String buildDeviceReport(Context ctx) {
        String cihazModel, cihazVersion, cihazBluetoothAdi, cihazWifiSsid, cihazWifiBssid;
        // Both Wi-Fi fields keep this default when nothing below replaces them.
        cihazWifiBssid = "WifiBaglantisiYok";
        cihazWifiSsid = "WifiBaglantisiYok";

        String cihazIdAdiDetay = "";
        ArrayList<String> cihazDetay = new ArrayList<>();
        String cihazId = "";

        WifiManager manager = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();

        try {
            // The SSID comes from the saved configuration whose networkId equals the current
            // connection's. Any exception here, for example from a null list, is logged and the
            // default is kept.
            List<WifiConfiguration> configurations = manager.getConfiguredNetworks();
            for (int i = 0; i < configurations.size(); ++i) {
                WifiConfiguration wifiConfig = configurations.get(i);
                if (wifiConfig.networkId == info.getNetworkId()) {
                    cihazWifiSsid = wifiConfig.SSID;
                }
            }
        } catch (Exception e) {
            Log.d("Hata", e.toString());
        }

        // Only when a BSSID exists is the SSID reduced to letters, digits, whitespace and '+',
        // which removes the quotes around configured SSIDs.
        if (info.getBSSID() != null) {
            cihazWifiBssid = info.getBSSID();
            cihazWifiSsid = cihazWifiSsid.replaceAll("[^a-zA-Z0-9\\s+]", "");
        }

        cihazModel = getDeviceModel();
        cihazBluetoothAdi = getBluetoothName();
        cihazVersion = Build.VERSION.RELEASE;
        cihazId = Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID);

        cihazDetay.add("CihazAdi = " + cihazBluetoothAdi);
        cihazDetay.add("CihazModel = " + cihazModel);
        cihazDetay.add("CihazVersion = " + cihazVersion);
        cihazDetay.add("CihazWifiSSID = " + cihazWifiSsid);
        cihazDetay.add("CihazWifiBSSID = " + cihazWifiBssid);

        // The result reads Android|<id>|CihazAdi = ...,CihazModel = ...,CihazVersion =
        // ...,CihazWifiSSID = ...,CihazWifiBSSID = ..., in the order the list was filled.
        cihazIdAdiDetay = "Android" + "|" + cihazId + "|" + cihazDetay.get(0) + "," + cihazDetay.get(1) + "," + cihazDetay.get(2) + "," + cihazDetay.get(3) + "," + cihazDetay.get(4);
        return cihazIdAdiDetay;
    }

    /**
     * Avoids naming the maker twice: manufacturer "abc" with model "abc Z1" gives "Abc Z1", and
     * "abc" with "Z1" also gives "Abc Z1". The prefix test is case-sensitive.
     */
    public String getDeviceModel(){
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }


    /**
     * Returns an empty string when the device has no Bluetooth adapter.
     */
    public String getBluetoothName() {
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            return BluetoothAdapter.getDefaultAdapter().getName();
        }
        return "";
    }

    // İlk loopback olmayan IPv4 adresi, yoksa boş metin; servislere IP adresi olarak gönderilir.
    public String getIpAddress() {
        // Interfaces and addresses are walked in system order and the first match wins. Any
        // exception ends the search, and the empty string is returned.
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e.toString());
        }
        return "";
    }
}
