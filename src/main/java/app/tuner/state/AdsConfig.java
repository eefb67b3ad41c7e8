package app.tuner.state;

import androidx.lifecycle.LiveData;

import app.music.Tone;

/**
 * The tuner screen's own state: whether the tuner is on, the selected string, and the two
 * first-time hints (the start overlay until a string is heard, the auto-mode hint until it is
 * dismissed). TunerStateStore keeps it.
 */
public interface AdsConfig {
    void setTunerVisible(boolean visible);

    LiveData<Boolean> getTunerVisible();

    LiveData<Boolean> getManualModeFirstTime();

    void consumeManualModeFirstTime();

    void setSelectedString(Tone tone);

    LiveData<Tone> getSelectedString();

    LiveData<Boolean> getStringPlayedFirstTime();

    void consumeStringPlayedFirstTime();
}
