/*
 * Supplies TimeManager's current time as wall-clock milliseconds since the Unix epoch.
 */
package clock;


public final class SystemClock2 implements TimeManager {
    @Override
    public long currentTime() {
        return System.currentTimeMillis();
    }
}
