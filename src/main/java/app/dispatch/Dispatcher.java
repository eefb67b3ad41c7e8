/*
 * Accepts Runnable work through post for the implementation to run.
 */
package app.dispatch;

public interface Dispatcher {
   void post(Runnable runnable);
}
