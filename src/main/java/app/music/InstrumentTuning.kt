/*
 * Tunings of one instrument, grouped by category, plus its standard tuning.
 */
package app.music

data class InstrumentTuning(
    val categories: List<TuningCategory>,
    val standardTuning: Tuning
)
