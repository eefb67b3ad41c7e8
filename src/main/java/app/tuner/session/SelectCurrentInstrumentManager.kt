package app.tuner.session

import androidx.lifecycle.LiveData
import app.music.InstrumentType
import app.music.Tuning

/**
 * The instrument and tuning the user works with, kept across launches.
 */
interface SelectCurrentInstrumentManager {
    fun selectInstrument(instrument: InstrumentType)

    fun selectTuning(tuning: Tuning)

    fun getConfigLiveData(): LiveData<InstrumentConfig>
}
