/*
 * Drives a container screen from combo, progression-reset, page-selection and page-tracker events.
 * attach registers the four listeners and renders at once; detach removes them and drops the
 * screen. Every handler dereferences the screen with !!, so no event may arrive outside
 * attach/detach. currentPageId marks the page on screen, and pageStarted blocks further answers on
 * it until a new page is checked or the progression resets.
 */
package norlarel

import combo.ComboManager
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaAdapter
import app.lanroria.ProgressionManager
import app.ads.control.Level
import app.page.PageTracker
import app.progress.ProgressControl

class GameSessionPresenter(private val comboManager: ComboManager, private val gameLifecycleManager: ProgressControl, private val progressionManager: ProgressionManager, private val pageTypeListener: PageTracker) : ContainerPresenter {

    private var screen: ContainerScreen? = null
    /**
     * Set once an answer is accepted for the current page and cleared by a new page in
     * onAnswerChecked or by a reset.
     */
    private var pageStarted = false
    private val comboListener = createComboListener()
    private val progressionListener = createProgressionListener()
    private val pageListener = createPageListener()
    private val pageSelectedListener = createPageTypeListener()

    /**
     * Empty means no page is shown, so after a reset any page given to onAnswerChecked counts as
     * new.
     */
    private var currentPageId = ""

    private fun createComboListener(): ComboManager.ComboListener {
        return object : ComboManager.ComboListener {
            override fun onComboChanged(reason: ComboManager.ComboReason) {
                onComboUpdated()
            }
        }
    }

    private fun createPageTypeListener(): PageTracker.PageListener {
        return object : PageTracker.PageListener {
            override fun onPageChanged(page: LanroRiaAdapter.ChordItem) {
                currentPageId = page.id
                showResults()
            }
        }
    }

    private fun createProgressionListener(): ProgressionManager.ResetListener {
        return object : ProgressionManager.ResetListener {
            override fun onReset() {
                resetPageState()
            }
        }
    }

    private fun createPageListener(): ProgressionManager.PageSelectionListener {
        return object : ProgressionManager.PageSelectionListener {
            override fun onPageSelectionChanged(pageId: String, isTransactional: Boolean) {
                // Only non-transactional events for the displayed page react; events for other
                // pages are ignored.
                if (currentPageId == pageId && !isTransactional) {
                    onComboReset()
                }
            }

            override fun onPageCorrect(pageId: String, isTransactional: Boolean) {
                if (currentPageId == pageId && !isTransactional) {
                    onPageFinished()
                }
            }
        }
    }

    private fun showResults() {
        val screen = screen!!
        // Integer division truncates, so 2999 ms shows as 2 seconds.
        val seconds = comboManager.elapsedMillis / 1000
        screen.showQuestionText()
        screen.showAnswerButtons()
        screen.showTimer(seconds)
    }

    private fun onComboUpdated() {
        if (progressionManager.getLevelType() == Level.GameMode.PRACTICE) {
            val screen = screen!!
            val comboCount = comboManager.comboCount
            // With a threshold of 3, counts 1 and 2 leave the screen unchanged; 0 restores the
            // question and 3 or more reveals the answer.
            if (comboCount == 0) {
                screen.showQuestionText()
            } else if (comboCount >= comboManager.comboThreshold) {
                screen.showAnswerText()
            }
        }
    }

    private fun onComboReset() {
        val screen = screen!!
        screen.resetAnswerButtons()
    }

    private fun onPageFinished() {
        val screen = screen!!
        if (progressionManager.getLevelType() == Level.GameMode.PRACTICE) {
            screen.showHint()
        }
        screen.showQuestionGroup()
    }

    private fun resetPageState() {
        currentPageId = ""
        pageStarted = false
    }

    override fun attach(screen: ContainerScreen) {
        this.screen = screen
        comboManager.addListener(comboListener)
        progressionManager.addResetListener(progressionListener)
        progressionManager.addPageSelectionListener(pageListener)
        pageTypeListener.addListener(pageSelectedListener)
        // This must follow the screen assignment, because showResults dereferences it.
        showResults()
    }

    override fun detach() {
        comboManager.removeListener(comboListener)
        progressionManager.removeResetListener(progressionListener)
        progressionManager.removePageSelectionListener(pageListener)
        pageTypeListener.removeListener(pageSelectedListener)
        screen = null
    }

    override fun onAnswer(isTransactional: Boolean, pageId: String) {
        // Answers count only while progress is LIVE and the page has not already taken one.
        if (gameLifecycleManager.getState() != ProgressControl.ProgressState.LIVE || pageStarted) {
            return
        }
        // In PRACTICE even a non-transactional answer locks the page. In other modes,
        // non-transactional answers may repeat until a transactional one arrives.
        if (isTransactional || progressionManager.getLevelType() === Level.GameMode.PRACTICE) {
            pageStarted = true
        }
        if (isTransactional) {
            pageStarted = true
            progressionManager.onPageCorrect(pageId)
        } else {
            progressionManager.onPageSelected(pageId)
        }
    }

    override fun onAnswerChecked(pageId: String, answers: List<String>, correctAnswer: String) {
        // A repeated check for the same page returns early, so pageStarted is not cleared partway
        // through that page.
        if (currentPageId == pageId) {
            return
        }
        currentPageId = pageId
        pageStarted = false
        val screen = screen!!
        screen.showAnswers(pageId, answers, correctAnswer)
    }
}
