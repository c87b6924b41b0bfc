// Stand-in for the push-notification SDK's exception for a component state change that cannot be applied (thrown by the given ComponentController).
package com.onesignal.compat;

public class ComponentException extends Exception {
}
