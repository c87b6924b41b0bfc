// Stand-in for Google Play services' task success listener (c.a.a.a.i.e).
package c.a.a.a.i;

public interface e<T> {
    void d(T result);
}
