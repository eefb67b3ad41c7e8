/*
 * Contract for starting, cancelling and scheduling work after a millisecond delay.
 */
package app.ads.control;

public interface Scheduler {

    void start(int delayMillis);

    void cancel();

    void schedule(int delayMillis);
}
