package app.metronome;

import androidx.lifecycle.LiveData;

/**
 * State is written through setters and mostly read back as LiveData, but beat value and time
 * signature index also have plain int getters.
 */
public interface MetronomeViewModel {

    void setSettings(Subdivision subdivision);

    void setSoundEnabled(boolean enabled);

    void setVolume(int volume);

    void setRunning(boolean running);

    void setTempo(float tempo);

    void setBeatType(int beatValue);

    void setBeatCount(int timeSignatureIndex);

    void setTimeSignature(TimeSignature timeSignature);

    LiveData getBeatTypeLive();

    int getBeatCount();

    LiveData getBeatLive();

    LiveData getBpmLive();

    LiveData getRunningLive();

    LiveData getSettingsLive();

    LiveData getSoundLive();

    LiveData getTempoLive();

    int getTimeSignatureIndex();

    LiveData getTimeSignatureLive();

    LiveData getVolumeLive();
}
