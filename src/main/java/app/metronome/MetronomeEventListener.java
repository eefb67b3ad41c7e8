/*
 * Receives metronome ticks, start/stop, measure counts and full state snapshots, and manages
 * registration of opaque listener tokens.
 */
package app.metronome;

public interface MetronomeEventListener {

    void onTick(MetronomeListenerToken callback, int index);

    void onStart();

    void onBeatCount(int currentMeasureCount);

    void onStateChanged(boolean isMuted, int currentBeatCount, TimeSignature timeSignature, Subdivision subdivision, int currentBeatIndex);

    void removeListener(MetronomeListenerToken callback);

    void onStop();

    void addListener(MetronomeListenerToken callback);

    /**
     * Marker type with no methods, used only as an identity for add and remove.
     */
    interface MetronomeListenerToken {}
}
