/*
 * Holds the catalog's current chord selection and tells registered listeners synchronously, in
 * registration order, whenever it changes.
 */
package guitar.chords.catalog

class ChordsCatalogSelectionManager : GuitarChordsCatalogViewManager {

    /**
     * The null initializer writes the backing field without running the setter, so no listener is
     * notified during construction.
     */
    override var selectedChord: ChordsCatalogRoute? = null
        set(newSelection) {
            // Assigning an equal value, including null over null, notifies nobody.
            if (field != newSelection) {

                field = newSelection

                listeners.forEach(GuitarChordsCatalogViewManager.SelectionListener::onChanged)
            }
        }

    private val listeners = mutableListOf<GuitarChordsCatalogViewManager.SelectionListener>()

    override fun addListener(listener: GuitarChordsCatalogViewManager.SelectionListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: GuitarChordsCatalogViewManager.SelectionListener) {
        listeners.remove(listener)
    }
}
