/*
 * Takes the loading Screen to report to; dispose ends that use.
 */
package app.loading

interface ScreenPresenter {
    fun showScreen(screen: Screen)

    fun dispose()
}
