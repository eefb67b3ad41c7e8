package app.metronome;

public interface ObservableValue {
    boolean isFinished();

    void addListener(ChangeListener listener);

    void removeListener(ChangeListener listener);

    /**
     * Listeners get no payload, so they must read the value again after onChanged.
     */
    public interface ChangeListener {
        void onChanged();
    }
}
