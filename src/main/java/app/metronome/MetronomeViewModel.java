/*
 * View-model contract pairing setters for metronome settings with LiveData getters for
 * observation. The beat count and time-signature index are returned as plain ints rather than
 * LiveData.
 */
package app.metronome;

import androidx.lifecycle.LiveData;

public interface MetronomeViewModel {

    void setSettings(Subdivision subdivision);

    void setSoundEnabled(boolean enabled);

    void setVolume(int volume);

    void setRunning(boolean running);

    void setTempo(float tempo);

    void setBeatType(int beatValue);

    void setBeatCount(int timeSignatureIndex);

    void setTimeSignature(TimeSignature timeSignature);

    LiveData<Boolean> getBeatTypeLive();

    int getBeatCount();

    LiveData<Boolean> getBeatLive();

    LiveData<Tick> getBpmLive();

    LiveData<Integer> getRunningLive();

    LiveData<Integer> getSettingsLive();

    LiveData<Subdivision> getSoundLive();

    LiveData<Float> getTempoLive();

    int getTimeSignatureIndex();

    LiveData<TimeSignature> getTimeSignatureLive();

    LiveData<Integer> getVolumeLive();
}
