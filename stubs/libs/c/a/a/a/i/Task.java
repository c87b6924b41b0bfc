// Stand-in for Google Play services' task: it has already succeeded, with a null result.
package c.a.a.a.i;

public class Task<T> {

    /** Adds a success listener; the task has succeeded, so it is called at once. */
    public Task<T> e(e<T> listener) {
        listener.d(null);
        return this;
    }
}
