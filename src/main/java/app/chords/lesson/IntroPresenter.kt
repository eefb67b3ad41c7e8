package app.chords.lesson

import zenlador.ChordsVisibilityContract

/**
 * Shows or hides a lesson screen while it is attached.
 */
interface IntroPresenter {
    fun attach(screen: ChordsVisibilityContract)
    fun detach()
}
