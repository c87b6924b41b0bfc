// Stand-in for the push-notification SDK's main user-state store (used by the given ServiceLocator).
package com.onesignal;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps user state in plain fields with no saving or syncing; update only sets pending, and
 * clearAll resets every field and empties both lists.
 */
class PrimaryStore {

    String id;
    boolean enabled;
    boolean active;
    boolean on;
    JSONObject data;
    // changes not yet saved into data
    JSONObject pending;
    final List<String> notices = new ArrayList<>();
    final List<Callbacks.ResultCallback> callbacks = new ArrayList<>();

    String getId() {
        return id;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEnabledState(boolean enabled) {
        this.enabled = enabled;
    }

    boolean hasPending() {
        return pending != null;
    }

    boolean isPending() {
        return hasPending();
    }

    boolean isActive() {
        return active;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    void setOn(boolean on) {
        this.on = on;
    }

    void update(JSONObject changes) {
        pending = changes;
    }

    void updateData(JSONObject data) {
        this.data = data;
    }

    void register(Callbacks.ResultCallback callback) {
        callbacks.add(callback);
    }

    // this stand-in keeps no session timer, so withTimeout changes nothing
    StoreState.SessionResult getStatus(boolean withTimeout) {
        return active ? StoreState.SessionResult.ACTIVE : StoreState.SessionResult.INACTIVE;
    }

    void clearNotices() {
        notices.clear();
    }

    void clearSession() {
        active = false;
    }

    void clearAll() {
        id = null;
        enabled = false;
        active = false;
        on = false;
        data = null;
        pending = null;
        notices.clear();
        callbacks.clear();
    }
}
