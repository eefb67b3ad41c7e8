package app.tuner.state

/**
 * How close the detected note is to the selected string.
 */
enum class TuningState {
    NO_DETECTION,
    TUNING_COMPUTING,
    CLOSE,
    TUNED,
    DETECTION_DISABLED,
}
