/*
 * Receives metronome events; Metronome invokes each method on the main thread, and tick may skip
 * intermediate ticks when delivery falls behind.
 */
package metronome;

public interface MetronomeListener {
    void bpmChanged(int bpm, boolean durationChanged);

    void didTapAction(int tapIndex);

    void downBeatSignalChanged(boolean isDownBeat);

    void isRunningChanged(boolean isRunning);

    void masterVolumeChanged(float volume);

    void subdivisionChanged(int subdivision);

    void onTimeSignatureChanged(EngineTimeSignature timeSignature);

    void tick(int beatIndex, int subdivisionId, int tapIndex, int tapCount);
}
