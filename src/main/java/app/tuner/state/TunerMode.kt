package app.tuner.state

/**
 * What the tuner screen shows: the live meter or the microphone permission prompt.
 */
enum class TunerMode {
    TUNERMETER,
    PERMISSION,
}
