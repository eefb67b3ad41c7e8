/*
 * Reports wall-clock epoch milliseconds, which jump when the system time changes.
 */
package clock2;

public class WallClock implements Clock {
    @Override
    public long getTime() {
        return System.currentTimeMillis();
    }
}
