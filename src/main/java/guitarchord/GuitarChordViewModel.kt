package guitarchord

/**
 * The chord GuitarChordView draws, by its id in the chord library.
 */
data class GuitarChordViewModel(val chordId: Int)
