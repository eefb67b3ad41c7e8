/*
 * Connects progress state, page count, current page and answers to a TopBarScreen between attach
 * and detach. Listeners are kept in fields so detach removes the same instances, and every update
 * is skipped while no screen is attached. A change of page count redraws steps, progress and
 * visibility; a state or page change redraws only visibility; each answer marks its step and
 * redraws the progress.
 */
package topbar

import app.ads.control.Level
import app.ads.control.ViewLifecycle
import app.chords.quiz.AnswerManager
import app.lanroria.ProgressionManager
import app.page.PageTracker
import app.progress.ProgressControl
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaAdapter

/**
 * Shows the bar only in a learn level that is under way. Each chord page has a step: a right
 * answer completes it, a wrong one marks it. Help pauses the game, as back does.
 */
class TopBarPresenterImpl(
    private val gameLifecycleManager: ProgressControl,
    private val pageTracker: PageTracker,
    private val progressionManager: ProgressionManager,
    private val answerManager: AnswerManager,
    private val eventDelegate: ViewLifecycle
) : TopBarPresenter {

    private var screen: TopBarScreen? = null

    private val lifecycleListener = object : ProgressControl.ProgressListener {
        override fun onStateChanged() = updateVisibility()
    }

    private val pageCountListener = object : ProgressionManager.PageChangeListener {
        override fun onPageChanged() = updateSteps()
    }

    private val pageListener = object : PageTracker.PageListener {
        override fun onPageChanged(page: LanroRiaAdapter.ChordItem) = updateVisibility()
    }

    private val answersListener = object : AnswerManager.AnsweredQuestionsListener {
        override fun onQuestionAnsweredCorrectly(answeredQuestions: Int) {
            // answeredQuestions counts from 1 and step indices from 0, so a 3rd answer that is
            // right completes step 2; counts outside 1..pageCount mark no step but still refresh
            // the progress.
            if (hasStep(answeredQuestions)) screen?.setComboCompleted(answeredQuestions - 1)
            showProgress()
        }

        override fun onQuestionAnsweredWrongly(answeredQuestions: Int) {
            // A wrong answer marks its step active instead of completed, with the same index
            // shift.
            if (hasStep(answeredQuestions)) screen?.setComboActive(answeredQuestions - 1)
            showProgress()
        }
    }

    override fun attach(screen: TopBarScreen) {
        this.screen = screen
        gameLifecycleManager.addListener(lifecycleListener)
        progressionManager.addPageChangeListener(pageCountListener)
        pageTracker.addListener(pageListener)
        answerManager.addAnsweredQuestionsListener(answersListener)
        // Draws steps, progress and visibility at once, so the bar matches the game's state from
        // the moment it is attached.
        updateSteps()
    }

    override fun detach() {
        gameLifecycleManager.removeListener(lifecycleListener)
        progressionManager.removePageChangeListener(pageCountListener)
        pageTracker.removeListener(pageListener)
        answerManager.removeAnsweredQuestionsListener(answersListener)
        screen = null
    }

    override fun onHelpClicked() {
        if (gameLifecycleManager.getState() == ProgressControl.ProgressState.LIVE) {
            // The current level is handed to refresh before the pause; neither happens unless the
            // game is live.
            eventDelegate.refresh(progressionManager.getCurrentLevel())
            gameLifecycleManager.pause()
        }
    }

    /**
     * Only learn levels have steps (a practice level counts no pages), one per chord page.
     */
    private fun hasStep(answeredQuestions: Int) = answeredQuestions in 1..progressionManager.pageCount

    private fun updateSteps() {
        val screen = screen ?: return
        // The step count is set before setProgress below, which is drawn against the same page
        // count.
        screen.setComboCount(progressionManager.pageCount)
        showProgress()
        updateVisibility()
    }

    private fun showProgress() {
        // Example: 3 right answers in an 8-page level shows 3 of 8.
        screen?.setProgress(answerManager.correctAnswers, progressionManager.pageCount)
    }

    private fun updateVisibility() {
        val screen = screen ?: return
        val state = gameLifecycleManager.getState()
        // Only LIVE or PAUSED counts as playing, so a finished or not yet started game hides the
        // bar.
        val playing = state == ProgressControl.ProgressState.LIVE || state == ProgressControl.ProgressState.PAUSED
        // The level is known once a page is shown; before that the bar stays hidden.
        if (playing && pageTracker.getCurrentPage() != null && progressionManager.getLevelType() == Level.GameMode.LEARN) {
            screen.show()
        } else {
            screen.hide()
        }
    }
}
