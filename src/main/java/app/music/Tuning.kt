package app.music

/**
 * The tones of the tuning's strings.
 */
data class Tuning(
        val id : Int,
        val name : String,
        val tones : List<Tone>
)
