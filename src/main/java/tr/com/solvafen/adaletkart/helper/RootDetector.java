/*
 * Reports a rooted device by checking the build tags first and then each listed path in array
 * order. It returns true at the first hit and false only when nothing matches.
 */
package tr.com.solvafen.adaletkart.helper;

import android.os.Build;

import java.io.File;

/**
 * Root yapılmış cihazı bulur: test-keys ile imzalı sistem, su ya da Superuser.apk varlığı.
 */
public class RootDetector {

    private static final String[] PATHS = {"/system/app/Superuser.apk", "/system/bin/su", "/system/xbin/su",
            "/system/sbin/su", "/system/bin/failsafe/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su", "/su/bin/su"};

    public static boolean isDeviceRooted() {
        String tags = Build.TAGS;
        // Build.TAGS may be null, so it is checked before contains is called.
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
