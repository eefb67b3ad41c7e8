/*
 * Abstracts a thread check plus posting, delayed posting and cancelling of Runnables.
 */
package threading2;

public interface Scheduler {
    boolean isCurrentThread();
    void postDelayed(long delayMs, Runnable runnable);
    void cancel(Runnable runnable);
    void post(Runnable runnable);
}
