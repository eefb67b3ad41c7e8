/*
 * Saves the selected instrument and a tuning id for each instrument in a private SharedPreferences
 * file. The instrument is stored by its enum name and defaults to classical guitar. Only guitar,
 * bass and ukulele have tuning keys; any other type throws. Writes use apply, which updates memory
 * at once and writes to disk in the background.
 */
package app.tuner.session

import android.content.Context
import app.music.InstrumentType

class InstrumentStorage(context: Context) : InstrumentSettings {

    companion object {
        private const val defaultInstrument = "CLASSICAL_GUITAR"
        private const val keyInstrumentIndex = "select_current_instrument_config.key.instrument_index"
        private const val keyIndexGuitarTuning =
            "select_current_instrument_config.key.instrument_name_guitar_tuning_index"
        private const val keyIndexBassTuning =
            "select_current_instrument_config.key.instrument_name_bass_tuning_index"
        private const val keyIndexUkuleleTuning =
            "select_current_instrument_config.key.instrument_name_ukulele_tuning_index"
    }

    /**
     * The string is read back with valueOf, which throws IllegalArgumentException if the stored
     * name is not an enum constant; the non-null default makes the !! hold whenever the key is
     * missing.
     */
    override val currentInstrument: InstrumentType
        get() = InstrumentType.valueOf(
            preferences.getString(keyInstrumentIndex, defaultInstrument)!!
        )

    override fun setTuningIndex(instrument: InstrumentType, tuningIndex: Int) {
        val keyTuningIndex = when (instrument) {
            InstrumentType.CLASSICAL_GUITAR -> keyIndexGuitarTuning
            InstrumentType.ELECTRIC_BASS -> keyIndexBassTuning
            InstrumentType.UKULELE -> keyIndexUkuleleTuning
            else -> error("Not managed instrument: ${instrument.name}")
        }
        preferences.edit().putInt(keyTuningIndex, tuningIndex).apply()
    }

    private val preferences =
        context.getSharedPreferences("select_current_instrument_config", Context.MODE_PRIVATE)

    override fun setCurrentInstrument(instrument: InstrumentType) {
        // Despite the key's name, the value stored is the enum name, not an index.
        preferences.edit().putString(keyInstrumentIndex, instrument.name).apply()
    }

    /**
     * Returns 0 when nothing has been saved yet for that instrument.
     */
    override fun getTuningIndex(instrument: InstrumentType): Int {
        val keyTuningIndex = when (instrument) {
            InstrumentType.CLASSICAL_GUITAR -> keyIndexGuitarTuning
            InstrumentType.ELECTRIC_BASS -> keyIndexBassTuning
            InstrumentType.UKULELE -> keyIndexUkuleleTuning
            else -> error("Not managed instrument: ${instrument.name}")
        }
        return preferences.getInt(keyTuningIndex, 0)
    }
}
