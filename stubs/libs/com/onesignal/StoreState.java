// Stand-in for the push-notification SDK's store state types (StoreState.SessionResult, returned through the given ServiceLocator).
package com.onesignal;

class StoreState {

    enum SessionResult {
        ACTIVE,
        INACTIVE
    }
}
