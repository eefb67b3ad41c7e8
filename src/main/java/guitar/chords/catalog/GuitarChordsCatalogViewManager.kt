package guitar.chords.catalog

/**
 * Whether the chord library is open; listeners are told when it opens or closes.
 */
interface GuitarChordsCatalogViewManager {
    var selectedChord: ChordsCatalogRoute?

    fun addListener(listener: SelectionListener)

    fun removeListener(listener: SelectionListener)

    interface SelectionListener {
        fun onChanged()
    }
}
