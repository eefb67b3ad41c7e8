/*
 * Integer settings keyed by string, with a presence check through hasKey and change listeners
 * notified through onChanged.
 */
package app.tuner.data;

public interface SettingsStore {

    public interface SettingsChangeListener {
        void onChanged();
    }

    void addChangeListener(SettingsChangeListener settingsChangeListener);

    int getIntValue(String key);

    boolean hasKey(String key);

    void putInt(String key, int value);
}
