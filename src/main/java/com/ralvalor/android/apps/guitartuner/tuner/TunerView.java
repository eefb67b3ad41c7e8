/*
 * Display contract for the tuner screen. Callers push microphone and permission state, the
 * instrument and string layout, the detected frequency and per-string offsets, the tuned state,
 * chord text, and playback, mute and loading state into it. They also read an ActivityProvider
 * back through getTuningState.
 */
package com.ralvalor.android.apps.guitartuner.tuner;

import app.tuner.state.ActivityProvider;
import app.tuner.state.TunerMode;
import app.tuner.state.TuningState;

import java.util.List;

public interface TunerView {
    void setMicrophoneActive(boolean isActive);
    void showPermissionRequest();
    void setVisible(boolean visible);
    void setTuningListener(TunerMode instrument);
    void setInstrument(TuningState oldState);
    /**
     * notes is a raw List, as is viewString in setStrings, so the compiler does not check the
     * element types.
     */
    void setInstrumentView(InstrumentView.InstrumentType type, List notes, boolean noteNameVisible);
    void setStrings(List viewString);
    void showChord(String name, String symbol, String pedagogy);
    ActivityProvider getTuningState();
    void showNoteName(int stringIndex, String note);
    void setFrequency(float frequency);
    void setStringOffset(int stringIndex, float offset);
    void showTuned();
    void setStringSelectionEnabled(boolean enabled);
    void showInstrumentName(String name);
    void setKeepScreenOn(boolean keep);
    void clear();
    void setEnabled(boolean enabled);
    void setPlaying(boolean isPlaying);
    void setMuted(boolean muted);
    void showLoading();
    void hideLoading();
}
