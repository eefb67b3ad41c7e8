package com.ralvalor.sdk.android.audio.metronome;

/**
 * Callback set handed to nativeInitMetronome, through which the native metronome reports ticks,
 * taps and each change to its settings.
 */
public interface NativeMetronomeListener {
    /**
     * Reports the current position and subdivision along with the tap count and the maximum tap
     * count.
     */
    void tick(int dbbdPos, int subdivCurrent, int tap, int maxtap);
    void didTapAction(int nbTaps);
    void bpmChanged(int bpm, boolean rounded);
    void isRunningChanged(boolean isRunning);
    void masterVolumeChanged(float volume);
    void downBeatSignalChanged(boolean hasDownBeat);
    void timeSignatureChanged(int nb, int val);
    void subdivisionChanged(int nbTimeSub);
}
