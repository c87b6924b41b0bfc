/*
 * Lazily creates one shared PrimaryStore and one SecondaryStore and forwards calls to one or both
 * of them. The two stores are held in static fields and built on first access. Most methods send
 * the same call to both stores, always primary first and then secondary. A few methods touch only
 * one store. resetAll also resets values kept in TimerSettings.
 */
package com.onesignal;

import org.json.JSONObject;

class ServiceLocator {

    private static PrimaryStore primaryStore;
    private static SecondaryStore secondaryStore;

    /**
     * Builds the store on the first call and returns that same instance on every later call;
     * getPrimaryStore works the same way.
     */
    static SecondaryStore getSecondaryStore() {
        if (secondaryStore == null)
            secondaryStore = new SecondaryStore();
        return secondaryStore;
    }

    static PrimaryStore getPrimaryStore() {
        if (primaryStore == null)
            primaryStore = new PrimaryStore();
        return primaryStore;
    }

    static String getPrimaryId() {
        return getPrimaryStore().getId();
    }

    static boolean isAnyActive() {
        return getPrimaryStore().isEnabled() || getSecondaryStore().isEnabled();
    }

    static boolean isAnyPending() {
        // hasPending is called on both stores before the id check, so the secondary store is
        // queried even when the primary already reports pending.
        boolean primaryPending = getPrimaryStore().hasPending();
        boolean secondaryPending = getSecondaryStore().hasPending();
        // the secondary store only counts once it has an id
        if (secondaryPending)
            secondaryPending = getSecondaryStore().getId() != null;
        return primaryPending || secondaryPending;
    }

    static void setBothEnabled(boolean enabled) {
        getPrimaryStore().setEnabledState(enabled);
        getSecondaryStore().setEnabledState(enabled);
    }

    static void resetAllNotices() {
        getPrimaryStore().clearNotices();
        getSecondaryStore().clearNotices();
    }

    static void flushSecondary() {
        getSecondaryStore().flush();
    }

    /**
     * Wipes both stores with clearAll, then clears the pending id and flag in TimerSettings and
     * sets its timeout to -3660L.
     */
    static void resetAll() {
        getPrimaryStore().clearAll();
        getSecondaryStore().clearAll();
        TimerSettings.setPendingId(null);
        TimerSettings.setPendingFlag(null);
        TimerSettings.setTimeout(-3660L);
    }

    /**
     * Clears only session state in both stores and leaves TimerSettings untouched, unlike
     * resetAll.
     */
    static void resetBoth() {
        getPrimaryStore().clearSession();
        getSecondaryStore().clearSession();
    }

    static void resetSecondary() {
        getSecondaryStore().clearSession();
    }

    /**
     * Calls setActive on the primary store, a different store method from the setOn used by
     * setBothOn.
     */
    static void setPrimaryOn(boolean value) {
        getPrimaryStore().setActive(value);
    }

    static void setBothOn(boolean value) {
        getPrimaryStore().setOn(value);
        getSecondaryStore().setOn(value);
    }

    static void updateBoth(JSONObject data) {
        getPrimaryStore().update(data);
        getSecondaryStore().update(data);
    }

    static void registerBoth(Callbacks.ResultCallback callback) {
        getPrimaryStore().register(callback);
        getSecondaryStore().register(callback);
    }

    static StoreState.SessionResult getPrimaryStatus(boolean withTimeout) {
        return getPrimaryStore().getStatus(withTimeout);
    }

    static boolean isPrimaryActive() {
        return getPrimaryStore().isActive();
    }

    static boolean isPrimaryPending() {
        return getPrimaryStore().isPending();
    }

    static void updatePrimary(JSONObject data) {
        getPrimaryStore().updateData(data);
    }
}
