/*
 * Coordinates the chords game's managers once the game is set up. initialize may run only once: it
 * initializes the answer and combo managers and subscribes to progress actions and page changes.
 * Progress actions control the TimeProgressManager only in PRACTICE levels, pausing it, resuming
 * it if it was started, or stopping it on end, restart or quit, while LEARN levels ignore them and
 * any other mode throws. Moving to an onboarding page starts the Scheduler with that chord's index
 * after a 600 ms delay.
 */
package game.chords.control

import app.ads.control.Level
import app.ads.control.Scheduler
import app.chords.quiz.AnswerManager
import combo.ComboManager
import app.lanroria.ProgressionManager
import app.lanroria.onboarding.PageOnBoarding
import app.tuner.data.HandlerProvider
import app.page.PageTracker
import app.progress.ProgressControl
import app.progress.ProgressControl.ProgressAction
import app.timing.TimeProgressManager
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaAdapter
import levels.repository.LanroRiaRepository

internal class ChordsGameManager(
    private val answerManager: AnswerManager,
    private val comboManager: ComboManager,
    private val progressionManager: ProgressionManager,
    private val gameLifecycleManager: ProgressControl,
    private val timeProgressManager: TimeProgressManager,
    private val audioDelegate: Scheduler,
    private val pageTypeListener: PageTracker,
    private val chordsRepository: LanroRiaRepository,
    private val handlerProvider: HandlerProvider
) : game.chords.control.GameManager {

    /**
     * Both listeners are built during construction, so the page listener's handler is fetched
     * before initialize runs.
     */
    private val lifecycleListener = createLifecycleListener()
    private val pageListener = createPageListener()
    private var initialized: Boolean = false

    private fun createLifecycleListener(): ProgressControl.ProgressListener {
        return object : ProgressControl.ProgressListener {
            override fun onActionChanged(action: ProgressAction) {
                // The level type is read on every action, so a change of level takes effect at the
                // next callback.
                when (progressionManager.getLevelType()) {
                    Level.GameMode.LEARN -> Unit // Nothing to do
                    Level.GameMode.PRACTICE -> onActionRequested(action)
                    else -> error("Mode not supported")
                }

            }
        }
    }

    private fun onActionRequested(action: ProgressAction) {
        when (action) {
            ProgressAction.STARTING -> Unit // Nothing to stop before game start
            ProgressAction.RESUMING -> onResumeRequested()
            ProgressAction.PAUSING -> onPauseRequested()
            ProgressAction.ENDING -> onEndRequested()
            ProgressAction.RESTARTING -> onEndRequested()
            ProgressAction.QUITTING -> onEndRequested()
            ProgressAction.IDLE -> Unit // Nothing to do
        }
    }

    private fun onEndRequested() {
        timeProgressManager.stop()
    }

    private fun onPauseRequested() {
        timeProgressManager.pause()
    }

    private fun onResumeRequested() {
        // A timer that was never started is not resumed, so resuming a game before play began does
        // nothing.
        if (timeProgressManager.isStarted()) {
            timeProgressManager.resume()
        }
    }

    override fun initialize() {
        // A second call throws IllegalStateException before any manager is initialized again or
        // any listener is registered twice.
        if (initialized) {
            error("Only the graph should be able to initialize this manager. This initialisation should be done only once")
        }
        initialized = true
        answerManager.initialize()
        comboManager.initialize()
        gameLifecycleManager.addListener(lifecycleListener)
        pageTypeListener.addListener(pageListener)
    }

    private fun createPageListener(): PageTracker.PageListener {
        val handler = handlerProvider.getHandler()
        return object : PageTracker.PageListener {
            override fun onPageChanged(page: LanroRiaAdapter.ChordItem) {
                if (page is PageOnBoarding) {
                    // The chord is looked up when the page changes, not when the delayed task
                    // runs.
                    val chord = chordsRepository.getChord(page.chordId)
                    // Start is delayed by 600 ms on the handler fetched at construction; a later
                    // page change does not remove a start that is already queued.
                    handler.postDelayed({
                        audioDelegate.start(chord.index)
                    }, 600)
                }
            }
        }
    }
}
