/*
 * Readiness flag with add and remove registration of change listeners.
 */
package app.metronome;

public interface ObservableValue {
    boolean isReady();

    void addChangeListener(ChangeListener listener);

    void removeChangeListener(ChangeListener listener);

    public interface ChangeListener {
        void onChanged();
    }
}
