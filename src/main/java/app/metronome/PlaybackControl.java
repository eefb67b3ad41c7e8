/*
 * Start, stop and mute control plus a playing-state query.
 */
package app.metronome;

public interface PlaybackControl {
    void start();

    void setMuted(boolean playing);

    void stop();

    boolean isPlaying();
}
