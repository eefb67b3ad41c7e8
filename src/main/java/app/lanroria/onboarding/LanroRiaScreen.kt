package app.lanroria.onboarding

import app.ads.control.GuitarChord

/**
 * The learn onboarding page as its presenter sees it.
 */
interface LanroRiaScreen {
    fun showTitle(text: String)

    fun showChord(gameChord: GuitarChord)

    fun startAnimation()

    fun stopAnimation()
}
