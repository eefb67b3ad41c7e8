/*
 * The chord library's visibility, set by CyriRioPresenterContract while attached.
 */
package guitar.chords.catalog

interface CyriRioScreen {
    fun setVisibility(isVisible: Boolean)
}
