package chords.lesson2

/**
 * How a sequence lesson's chord cell is drawn: not reached, being asked for, played right or wrong.
 */
enum class DetectionStatus {
    NONE,
    CURRENT,
    SUCCEED,
    FAILED,
}
