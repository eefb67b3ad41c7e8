/*
 * Drives one chord onboarding page: attaching looks the chord up by id, shows its name and diagram
 * and starts the animation, detaching stops it, and a click advances to the next page.
 */
package app.lanroria.onboarding

import app.lanroria.ProgressionManager
import levels.repository.LanroRiaRepository

class LanroRiaPresenter(
    private val screen: LanroRiaScreen,
    private val repository: LanroRiaRepository,
    private val progressionManager: ProgressionManager,
) : PageOnBoardingPresenter {

    override fun detach() {
        screen.stopAnimation()
    }

    override fun attach(pageOnBoarding: PageOnBoarding) {
        val chord = repository.getChord(pageOnBoarding.chordId)
        screen.showTitle(chord.displayName)
        screen.showChord(chord)
        screen.startAnimation()
    }

    override fun onClicked() {
        progressionManager.onNextPage()
    }
}
