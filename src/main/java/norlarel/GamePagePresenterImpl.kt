/*
 * Drives one answer button. checkAnswer loads a page's answer and whether it is right, then sets
 * the neutral background. The first click while progress is LIVE shows a right or wrong icon and
 * reports the answer once. The pageId, correct and shown fields carry that state between calls.
 */
package norlarel

import com.ralvalor.android.apps.guitar_tuner.game_chords.R
import app.progress.ProgressControl

internal class GamePagePresenterImpl(
    private val screen: ButtonView,
    private val gameLifecycleManager: ProgressControl
) : ButtonPresenter {
    private var correct = false
    private var shown = false
    private var pageId = ""

    private fun showFeedbackIcon() {
        val iconRes = if (correct) {
            R.drawable.k
        } else {
            R.drawable.m
        }
        screen.setBackground(iconRes)
    }

    /**
     * On detach, the icon is reapplied only when the answer is correct.
     */
    override fun detach() {
        if (correct) {
            showFeedbackIcon()
        }
    }

    override fun checkAnswer(pageId: String, answer: String, isCorrect: Boolean) {
        // A repeat call for the same page returns early, so an icon already shown and the shown
        // flag stay as they are.
        if (this.pageId == pageId) {
            return
        }
        this.pageId = pageId
        this.correct = isCorrect
        shown = false
        screen.setText(answer)
        screen.setBackground(R.drawable.l)
    }

    override fun onClick() {
        // checkAnswer must run first, because pageId starts empty.
        if (pageId.isEmpty()) {
            throw IllegalStateException("current page id is empty")
        }

        if (gameLifecycleManager.getState() === ProgressControl.ProgressState.LIVE && !shown) {
            showFeedbackIcon()
            screen.onAnswer(correct, pageId)
            // Blocks further icons and reports until checkAnswer loads a different page.
            shown = true
        }
    }
}
