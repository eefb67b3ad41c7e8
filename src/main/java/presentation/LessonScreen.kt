package presentation

import app.instruments.InstrumentModel
import app.music.InstrumentType
import app.music.Tuning
import catalog.ListItem

/**
 * The instrument and tuning catalog screen, as its presenter drives it.
 */
interface LessonScreen {
    fun destroyBanner()
    fun setBannerMetaPlacement(metaPlacement: String)
    fun setBannerVisible(visible: Boolean)
    fun setTuning(tuning: Tuning)
    fun setInstruments(instrumentModels: List<InstrumentModel>)
    fun close()
    fun setSelectedInstrument(instrument: InstrumentType, scroll: Boolean)
    fun setPresets(catalogModels: List<ListItem>)
}
