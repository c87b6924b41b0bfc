// Stand-in for the push-notification SDK's permission-and-subscription state (s0), returned by a1.Z().
package com.onesignal;

public class s0 {

    private final PermissionState permission;
    private final SubscriptionState subscription;

    s0(boolean enabled, String subscriptionId) {
        permission = new PermissionState(enabled);
        subscription = new SubscriptionState(subscriptionId);
    }

    public PermissionState a() {
        return permission;
    }

    public SubscriptionState b() {
        return subscription;
    }

    public static class PermissionState {
        private final boolean enabled;

        PermissionState(boolean enabled) {
            this.enabled = enabled;
        }

        /** Whether notifications are enabled. */
        public boolean b() {
            return enabled;
        }
    }

    public static class SubscriptionState {
        private final String id;

        SubscriptionState(String id) {
            this.id = id;
        }

        /** This device's subscription id. */
        public String c() {
            return id;
        }
    }
}
