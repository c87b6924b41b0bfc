/*
 * Declares how to change an app component's enabled state and how to list component names.
 */
package com.onesignal.compat;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface ComponentController {

    void setComponentEnabled(Context context, ComponentName componentName, int state) throws ComponentException;

    List<String> getComponentNames();
}
