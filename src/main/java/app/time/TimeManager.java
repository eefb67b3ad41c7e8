package app.time;

/**
 * The current time in epoch milliseconds, with the names the callers of this package use.
 */
public interface TimeManager extends time.TimeManager {
    default long currentTimeMillis() {
        return currentTime();
    }

    default long nowMs() {
        return currentTime();
    }

    default long getLocalTime() {
        return currentTime();
    }
}
