/*
 * Fills the attached chord screen for one page. It shows that page's chord and offers the display
 * names of the current level's initial chords, shuffled, as answers, with the chord's uppercased
 * name as the correct answer.
 */
package norlarel

import app.lanroria.ProgressionManager
import levels.repository.LanroRiaRepository

class PageChordPresenterImpl(private val lanroRiaRepository: LanroRiaRepository, private val progressionManager: ProgressionManager) : NorlaRelPresenter {

    private var screen: NorlaRelScreen? = null

    override fun attach(screen: NorlaRelScreen) {
        this.screen = screen
    }

    override fun detach() {
        screen = null
    }

    override fun setPageChord(pageChord: NorlaRelModel) {
        // attach must come first, since a detached presenter throws here.
        val screen = screen!!
        val chordId = pageChord.chordId
        val levelData = progressionManager.getCurrentLevel()
        val answers = levelData.initialChordIdToChord.values.map { it.displayName }
        val chord = lanroRiaRepository.getChord(chordId)
        screen.showChord(chord)
        screen.showAnswers(pageChord.id, answers.toList().shuffled(), chord.displayName.uppercase())
    }
}
