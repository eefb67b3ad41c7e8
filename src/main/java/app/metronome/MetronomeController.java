package app.metronome;

import com.ralvalor.android.metronome.metronome_feature.MetronomeListener;

/**
 * Beats are identified by MetronomeViewRef; listeners are added and removed explicitly.
 */
public interface MetronomeController {

    void addBeat(MetronomeViewRef beat);

    void release();

    void removeBeat(MetronomeViewRef beat);

    void reset();

    void selectBeat(MetronomeViewRef beat);

    void renameBeat(MetronomeViewRef beat, String name);

    void setMuted(boolean muted);

    void setSettings(Subdivision subdivision);

    void setTempo(float tempo);

    void setTimeSignature(TimeSignature timeSignature);

    void start();

    void stop();

    void pause();

    void resume();

    void restart();

    void clearBeats();

    boolean isRunning();

    void addListener(MetronomeListener listener);

    void removeListener(MetronomeListener listener);

    /**
     * Boolean hooks for beat selection, sound, vibration, flash and beat count, asked of the
     * implementer.
     */
    interface MetronomeCallbacks {
        boolean canSelectBeat(boolean fromUser, MetronomeViewRef beat);

        boolean isSoundEnabled();

        boolean isVibrationEnabled();

        boolean isFlashEnabled();

        boolean isBeatCountAllowed(int beatCount);
    }
}
