package app.tuner.session

import app.music.InstrumentType

/**
 * Stored instrument, and one stored tuning id per instrument.
 */
interface InstrumentSettings {
    val currentInstrument: InstrumentType

    fun setCurrentInstrument(instrument: InstrumentType)

    fun getTuningIndex(instrument: InstrumentType): Int

    fun setTuningIndex(instrument: InstrumentType, tuningIndex: Int)
}
