package app.music

/**
 * The tones list is untyped, so callers decide what each entry holds.
 */
data class Tuning(
        val id : Int,
        val name : String,
        val tones : List<Any>
)
