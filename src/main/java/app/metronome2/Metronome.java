/*
 * Metronome contract: start it, pick a ListenMode, receive ticks.
 */
package app.metronome2;

public interface Metronome {
    void start();

    void setTickListener(TickListener listener);

    void setMode(ListenMode mode);
}
