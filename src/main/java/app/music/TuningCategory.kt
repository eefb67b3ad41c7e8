package app.music

/**
 * Groups tunings under one name. The list entries are untyped.
 */
data class TuningCategory(
        val name : String,
        val tunings : List<Any>
)
