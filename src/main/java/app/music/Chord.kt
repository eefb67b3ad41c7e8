package app.music

/**
 * The midi and fingers lists are untyped, so callers decide what each entry holds.
 */
data class Chord(
        val chordId : Int,
        val suffix : String,
        val midi : List<Any>,
        val fingers : List<Any>
)
