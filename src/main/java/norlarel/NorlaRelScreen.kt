package norlarel

import app.ads.control.GuitarChord

/**
 * The chord question page as its presenter sees it.
 */
interface NorlaRelScreen {
    fun showAnswers(pageId: String, answers: List<String>, correctAnswer: String)

    fun showChord(gameChord: GuitarChord)
}
