package app.metronome;

public interface PlaybackControl {
    void play();

    void setPlaying(boolean playing);

    void pause();

    /**
     * Separate from play(): handles the button press and reports a boolean.
     */
    boolean onPlayPressed();
}
