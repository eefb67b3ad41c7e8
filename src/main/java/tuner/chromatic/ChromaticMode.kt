package tuner.chromatic

/**
 * What the chromatic screen shows: the microphone permission prompt or the live meter.
 */
enum class ChromaticMode {
    PERMISSION,
    CHROMATICMETER,
}

typealias MeterMode = ChromaticMode
