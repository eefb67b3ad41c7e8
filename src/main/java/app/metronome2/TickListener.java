/*
 * Callback that receives each Tick and every change of count.
 */
package app.metronome2;

public interface TickListener {
    void onTick(Tick tick);

    void onCountChanged(int count);
}
