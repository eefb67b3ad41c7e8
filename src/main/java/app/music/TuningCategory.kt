package app.music

/**
 * Groups tunings under one name.
 */
data class TuningCategory(
        val name : String,
        val tunings : List<Tuning>
)
