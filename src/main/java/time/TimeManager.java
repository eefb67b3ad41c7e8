package time;

/**
 * The current time in epoch milliseconds. The callers read it under several names, all of which
 * give {@link #currentTime()}.
 */
public interface TimeManager {
    long currentTime();

    default long getCurrentTime() {
        return currentTime();
    }

    default long currentTimeMs() {
        return currentTime();
    }

    default long getCurrentTimeMillis() {
        return currentTime();
    }

    default long getCurrentTimeMs() {
        return currentTime();
    }

    default long getCurrentTimestampMs() {
        return currentTime();
    }

    default long now() {
        return currentTime();
    }
}
