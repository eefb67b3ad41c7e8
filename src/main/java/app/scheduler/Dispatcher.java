/*
 * Declares posting, delayed posting and cancelling of runnables, plus a dispatch-thread check.
 */
package app.scheduler;

public interface Dispatcher {
  void post(Runnable runnable);

  void postDelayed(Runnable runnable, long placeholder);

  void cancel(Runnable runnable);

    boolean isOnDispatchThread();
}
