/*
 * Looks up each chord id of an onboarding page in the repository, keeping their order, and hands
 * the chords to the listener. A click advances the progression to the next page.
 */
package app.lanroria.onboarding2

import app.lanroria.ProgressionManager
import levels.repository.LanroRiaRepository

class PageOnBoardingPresenterImpl(
    private val screen: ChordsListener,
    private val lanroRiaRepository: LanroRiaRepository,
    private val progressionManager: ProgressionManager,
) : PageOnBoardingPresenter {

    override fun present(pageOnBoarding: PageOnBoarding) {
        // There is one repository lookup per id, so duplicate ids produce repeated chords.
        val gameChordWithIndexes = pageOnBoarding.chordIds.map { lanroRiaRepository.getChord(it) }

        screen.onChordsChanged(gameChordWithIndexes)
    }

    override fun onClicked() {
        progressionManager.onNextPage()
    }
}
