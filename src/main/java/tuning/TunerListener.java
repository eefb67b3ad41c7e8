package tuning;

/**
 * Receives the engine's extraction state and progress.
 */
public interface TunerListener {
    void onEngineStateChanged(TunerState state);

    void onExtractionProgress(int completed, int total);
}
