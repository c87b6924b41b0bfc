// Stand-in for the push-notification SDK's callback types (Callbacks.ResultCallback, registered by the given ServiceLocator).
package com.onesignal;

class Callbacks {

    interface ResultCallback {
    }
}
