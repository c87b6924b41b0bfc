// Stand-in for the push-notification SDK's notification action (m0): its type and action id.
package com.onesignal;

public class m0 {

    public a_2 a;
    public String b;

    public m0(a_2 type, String actionId) {
        a = type;
        b = actionId;
    }

    /** Action type. */
    public enum a_2 {
        Opened,
        ActionTaken
    }
}
