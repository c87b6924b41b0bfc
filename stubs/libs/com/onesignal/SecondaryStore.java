// Stand-in for the push-notification SDK's second user-state store (used by the given ServiceLocator).
package com.onesignal;

class SecondaryStore extends PrimaryStore {

    void flush() {
        if (pending != null)
            data = pending;
        pending = null;
    }
}
