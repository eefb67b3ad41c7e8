package app.metronome;

public interface MetronomeEventListener {

    void addCallback(Callback callback, int index);

    void onCycleStart();

    void onMeasureStart(int currentMeasureCount);

    /**
     * Delivers the whole state in one call rather than per changed field.
     */
    void onSettingsChanged(boolean isMuted, int currentBeatCount, TimeSignature timeSignature, Subdivision subdivision, int currentBeatIndex);

    void removeCallback(Callback callback);

    void stopListening();

    void setCallback(Callback callback);

    interface Callback {}
}
