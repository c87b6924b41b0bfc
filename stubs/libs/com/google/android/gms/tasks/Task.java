// Stand-in for Google Play services' Task: it has already succeeded, with a null result.
package com.google.android.gms.tasks;

public class Task<T> {

    /** Adds a success listener; the task has succeeded, so it is called at once. */
    public Task<T> addOnSuccessListener(OnSuccessListener<T> listener) {
        // The listener runs at once on this thread; Play services posts it to the main thread.
        listener.onSuccess(null);
        return this;
    }
}
