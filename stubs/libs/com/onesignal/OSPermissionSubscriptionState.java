// Stand-in for the push-notification SDK's permission-and-subscription state, returned by OneSignal.getPermissionSubscriptionState().
package com.onesignal;

/**
 * Nested PermissionState and SubscriptionState stand in for the SDK's separate permission and
 * subscription state classes, offering only getEnabled and getUserId.
 */
public class OSPermissionSubscriptionState {

    private final PermissionState permission;
    private final SubscriptionState subscription;

    OSPermissionSubscriptionState(boolean enabled, String subscriptionId) {
        permission = new PermissionState(enabled);
        subscription = new SubscriptionState(subscriptionId);
    }

    public PermissionState getPermissionStatus() {
        return permission;
    }

    public SubscriptionState getSubscriptionStatus() {
        return subscription;
    }

    public static class PermissionState {
        private final boolean enabled;

        PermissionState(boolean enabled) {
            this.enabled = enabled;
        }

        /** Whether notifications are enabled. */
        public boolean getEnabled() {
            return enabled;
        }
    }

    public static class SubscriptionState {
        private final String id;

        SubscriptionState(String id) {
            this.id = id;
        }

        /** This device's subscription id. */
        public String getUserId() {
            return id;
        }
    }
}
