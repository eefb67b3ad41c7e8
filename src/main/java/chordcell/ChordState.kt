package chordcell

/**
 * How a timed lesson's chord cell shows its chord: not played yet, or its detection result.
 */
enum class ChordState {
    NONE,
    PERFECT,
    SUCCEED,
    FAILED,
    NOT_DETECTED,
}
