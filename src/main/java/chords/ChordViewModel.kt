package chords

/**
 * The chord a diagram shows, by its id in the chord library.
 */
data class ChordViewModel(val chordId: Int)
