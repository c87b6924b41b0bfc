// Stand-in for the push-notification SDK's notification action: its type and action id.
package com.onesignal;

public class OSNotificationAction {

    public ActionType type;
    public String actionID;

    public OSNotificationAction(ActionType type, String actionID) {
        this.type = type;
        this.actionID = actionID;
    }

    /** Action type. */
    public enum ActionType {
        Opened,
        ActionTaken
    }
}
