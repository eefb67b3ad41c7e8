package ads.debug;

/**
 * Receives start, stop and reset notifications.
 */
public interface PlaybackListener {
    void start();

    void stop();

    void reset();
}
