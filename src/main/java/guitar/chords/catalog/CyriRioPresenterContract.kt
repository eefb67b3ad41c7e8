package guitar.chords.catalog

/**
 * Shows or hides the chord library screen while it is attached.
 */
interface CyriRioPresenterContract {
    fun attach(screen: CyriRioScreen)

    fun detach()
}
