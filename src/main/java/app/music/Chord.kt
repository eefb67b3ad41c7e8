package app.music

/**
 * One MIDI note and one finger per string; 0 and 0 leave a string unplayed.
 */
data class Chord(
        val chordId : Int,
        val suffix : String,
        val midi : List<Int>,
        val fingers : List<Int>
)
