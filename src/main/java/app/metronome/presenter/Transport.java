/*
 * Declares the calls a presenter makes for tempo setting, stepping and clamping, mute and running
 * state, beat count, time-signature settings and Subdivision sounds.
 */
package app.metronome.presenter;

import app.metronome.Subdivision;
import app.metronome.TimeSignature;

public interface Transport {
    void setBpm(int bpm);

    boolean setMuted(boolean muted);

    int nextBpm(int delta);

    TimeSignature applySettings(TimeSignature settings);

    void setSoundSet(Subdivision value);

    int clampBpm(int bpm);

    void setBeatCount(int value);

    void setSettings(TimeSignature settings);

    void setRunning(boolean running);

    Subdivision resolveSound(Subdivision sound);
}
