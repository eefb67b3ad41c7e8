/*
 * Holds the current instrument and tuning as LiveData, loaded from storage when the object is
 * built. Selecting an instrument tells the audio engine, saves the choice and reloads that
 * instrument's saved tuning id. Selecting a tuning saves its id under the current instrument. Ids
 * are turned into tunings by searching the catalog.
 */
package app.tuner.session

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.music.InstrumentCatalogProvider.InstrumentCatalog
import app.music.InstrumentTuning
import app.music.InstrumentType
import app.music.TunerController
import app.music.Tuning

class InstrumentRepository(
    private val audioEngine: TunerController,
    private val storage: InstrumentSettings,
    private val instrumentCatalog: InstrumentCatalog
) : SelectCurrentInstrumentManager {

    private val configLiveData: MutableLiveData<InstrumentConfig>

    init {
        val instrument = storage.currentInstrument
        val tuning = findTuning(
            instrument = instrument,
            tuningId = storage.getTuningIndex(instrument)
        )
        configLiveData = MutableLiveData(InstrumentConfig(instrument, tuning))
    }

    /**
     * Only guitar, bass and ukulele have catalogs; any other type throws IllegalStateException.
     */
    private fun catalogFor(instrument: InstrumentType): InstrumentTuning {
        return when (instrument) {
            InstrumentType.CLASSICAL_GUITAR -> instrumentCatalog.guitar
            InstrumentType.ELECTRIC_BASS -> instrumentCatalog.electricBass
            InstrumentType.UKULELE -> instrumentCatalog.ukulele
            else -> error("Not managed instrument: ${instrument.name}")
        }
    }

    /**
     * Scans every category and returns the first tuning whose id matches. It throws if none
     * matches, and storage returns 0 when nothing is saved, so each catalog needs a tuning with id
     * 0 for a fresh install.
     */
    private fun findTuning(instrument: InstrumentType, tuningId: Int): Tuning {
        catalogFor(instrument).categories.forEach { category ->
            category.tunings.forEach { tuning ->
                if (tuningId == tuning.id) {
                    return tuning
                }
            }
        }
        error("Unknown Tuning ID: $tuningId for this instrument: ${instrument.name}")
    }

    override fun selectInstrument(instrument: InstrumentType) {
        audioEngine.setInstrument(instrument)
        storage.setCurrentInstrument(instrument)
        val tuning = findTuning(
            instrument = instrument,
            tuningId = storage.getTuningIndex(instrument)
        )
        // LiveData's value setter must be called on the main thread.
        configLiveData.value = InstrumentConfig(instrument, tuning)
    }

    override fun selectTuning(tuning: Tuning) {
        // The value is never null here because init always sets it.
        storage.setTuningIndex(configLiveData.value!!.instrument, tuning.id)
        configLiveData.value = InstrumentConfig(configLiveData.value!!.instrument, tuning)
    }

    override fun getConfigLiveData(): LiveData<InstrumentConfig> {
        return configLiveData
    }
}
