/*
 * Contract to start, stop and retune an engine holding registered TuningListeners.
 */
package app.audio;

import app.ads.control.Level;

public interface AudioEngineListener {
    void onTuningChanged(Level newLevel);
    void addListener(TuningListener listener);
    void start();
    void stop();
}
