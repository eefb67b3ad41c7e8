package app.lanroria.onboarding2

import app.ads.control.GuitarChord

/**
 * The practice onboarding page as its presenter sees it: it shows the level's chords in order.
 */
interface ChordsListener {
    fun onChordsChanged(lanroRia: List<GuitarChord>)
}
