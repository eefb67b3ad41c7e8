/*
 * Writer contract that can clear, report whether it is set, toggle enabled, and store a string
 * value.
 */
package app.tuner.data;

public interface SettingsWriter {
    void clear();

    boolean isSet();

    void setEnabled(boolean enabled);

    void setValue(String value);
}
