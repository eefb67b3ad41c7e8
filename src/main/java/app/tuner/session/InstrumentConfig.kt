/*
 * Pairs an instrument type with its chosen tuning; equality compares both.
 */
package app.tuner.session

import app.music.InstrumentType
import app.music.Tuning

data class InstrumentConfig(
    val instrument: InstrumentType,
    val tuning: Tuning
)
