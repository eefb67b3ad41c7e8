package ads.debug;

/**
 * Receives play, pause and stop notifications.
 */
public interface PlaybackListener {
    void onPlay();

    void onPause();

    void onStop();
}
