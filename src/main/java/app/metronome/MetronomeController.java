/*
 * Control surface for a metronome: editing beats, setting tempo, time signature, subdivision and
 * mute, driving playback through start, stop, pause, resume and toggle, and registering
 * MetronomeView listeners. The nested callbacks interface lets an implementation ask, per beat,
 * whether handling succeeded and which feedback channels are enabled.
 */
package app.metronome;

import com.ralvalor.android.metronome.metronome_feature.MetronomeView;

public interface MetronomeController {

    void addBeat(MetronomeViewRef beat);

    void release();

    void removeBeat(MetronomeViewRef beat);

    void reset();

    void selectBeat(MetronomeViewRef beat);

    void setBeatType(MetronomeViewRef beat, String name);

    void setMuted(boolean muted);

    void setSettings(Subdivision subdivision);

    void setTempo(float tempo);

    void setTimeSignature(TimeSignature timeSignature);

    void start();

    void stop();

    void pause();

    void resume();

    void tapTempo();

    void toggle();

    boolean isRunning();

    void addListener(MetronomeView listener);

    void removeListener(MetronomeView listener);

    interface MetronomeCallbacks {
        boolean onBeatHandled(boolean fromUser, MetronomeViewRef beat);

        boolean isSoundEnabled();

        boolean isVibrationEnabled();

        boolean isFlashEnabled();

        /**
         * Takes a beat count and reports whether that beat is enabled.
         */
        boolean isBeatEnabled(int beatCount);
    }
}
