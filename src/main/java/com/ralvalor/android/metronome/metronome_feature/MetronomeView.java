/*
 * Display contract for a metronome screen. A caller pushes beat count, tempo, time signature,
 * accent and subdivision choices, text labels, and start or stop commands into it, and picks tap
 * or typed tempo input.
 */
package com.ralvalor.android.metronome.metronome_feature;

import app.metronome.Subdivision;
import app.metronome.Tick;
import app.metronome.TimeSignature;

import java.util.List;

public interface MetronomeView {

    // --- Visual state ---

    void setBeatCount(int count);

    void setBpm(int bpm);

    void setVolumeState(TimeSignature timeSignature);

    void setAccentState(Tick accent);

    /**
     * The subdivisions offered for the current time signature, and the selected one.
     */
    void setSoundList(List<Subdivision> sounds, Subdivision subdivision);

    /**
     * Subdivision, time signature and tempo label are passed as strings, so the caller does the
     * formatting.
     */
    void setSubdivision(String subdivision);

    void setTimeSignature(String timeSignature);

    void setTempoLabel(String tempoLabel);

    void hideBpmEditor();

    void showBpmEditor();

    void startMetronome();

    void stopMetronome();

    void setTapEnabled(boolean enabled);

    void setBpmInputMode(BpmInputMode inputMode);

    // --- Title/Subtitle ---

    void showTitle(String title);

    void showSubtitle(String subtitle);

    // --- Input mode ---

    enum BpmInputMode {
        /**
         * Selects how tempo is entered, either by tapping or by editing the BPM value directly.
         */
        Tap,
        EditBpm
    }
}
