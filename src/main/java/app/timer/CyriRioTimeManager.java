package app.timer;

/**
 * A count-up timer: the elapsed time is in milliseconds since start(). The callers read it under
 * several names, all of which give {@link #getElapsedMs()}.
 */
public interface CyriRioTimeManager {
    long getElapsedMs();

    default long getElapsedTime() {
        return getElapsedMs();
    }

    default long getTime() {
        return getElapsedMs();
    }

    default long getCurrentTimeMs() {
        return getElapsedMs();
    }

    void start();

    void pause();

    void stop();

    boolean isStarted();

    void addListener(ChordsTimeListener listener);

    void removeListener(ChordsTimeListener listener);

    /**
     * The timer calls onTick(), which a listener receives as onTimeUpdate().
     */
    interface ChordsTimeListener {
        default void onTick() {
            onTimeUpdate();
        }

        default void onTimeUpdate() {
        }
    }

    /**
     * A listener that receives each update as onTimeChanged().
     */
    interface CyriRioTimeListener extends ChordsTimeListener {
        void onTimeChanged();

        @Override
        default void onTimeUpdate() {
            onTimeChanged();
        }
    }
}
