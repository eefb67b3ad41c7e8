/*
 * Builds the instrument catalog eagerly in the constructor by parsing one tuning asset per
 * instrument. All three are resolved against the same tone list, so any parse failure surfaces
 * when this object is created.
 */
package app.music

import android.content.Context

class InstrumentCatalogProviderImpl(context: Context, tones: List<Tone>) : InstrumentCatalogProvider {
    override val catalog: InstrumentCatalogProvider.InstrumentCatalog

    init {
        val electricBass = InstrumentTuningLoader.loadTuning(context, "bass-tuning-list.json", tones)
        val guitar = InstrumentTuningLoader.loadTuning(context, "guitar-tuning-list.json", tones)
        val ukulele = InstrumentTuningLoader.loadTuning(context, "ukulele-tuning-list.json", tones)

        catalog = InstrumentCatalogProvider.InstrumentCatalog(
            electricBass = electricBass,
            guitar = guitar,
            ukulele = ukulele,
        )
    }
}
