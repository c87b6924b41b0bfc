// Stand-in for the push-notification SDK's saved timer settings (reset by the given ServiceLocator).
package com.onesignal;

class TimerSettings {

    static String pendingId;
    static Boolean pendingFlag;
    static long timeout;

    static void setPendingId(String id) {
        pendingId = id;
    }

    static void setPendingFlag(Boolean flag) {
        pendingFlag = flag;
    }

    static void setTimeout(long value) {
        timeout = value;
    }
}
