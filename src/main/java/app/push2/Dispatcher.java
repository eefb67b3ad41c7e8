/*
 * Pairs a main-thread query with a method that takes a Runnable to post.
 */
package app.push2;

public interface Dispatcher {
    public boolean isMainThread();

    public void post(Runnable runnable);
}
