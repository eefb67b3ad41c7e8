/*
 * Exposes the tuning data for the electric bass, guitar and ukulele.
 */
package app.music

interface InstrumentCatalogProvider {
    data class InstrumentCatalog(
        val electricBass: InstrumentTuning,
        val guitar: InstrumentTuning,
        val ukulele: InstrumentTuning,
    )

    val catalog: InstrumentCatalog
}
