package chords.detection.screen

/**
 * The countdown's steps, in the order the content reports them; the engine starts on ONE.
 */
enum class ChordsStep {
    READY,
    TREE,
    TWO,
    ONE,
}
