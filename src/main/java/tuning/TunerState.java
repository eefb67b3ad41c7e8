package tuning;

/**
 * Extraction state of the engine's bundled sounds: IDLE, then IN_PROGRESS, then SUCCESS or ERROR.
 */
public enum TunerState {
    IDLE,
    IN_PROGRESS,
    SUCCESS,
    ERROR
}
