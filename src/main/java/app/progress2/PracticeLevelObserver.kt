/*
 * Tracks practice-mode levels, counting good answers, wrong answers and time bonuses into a
 * PracticeGameReportBuilder. At construction it registers a page listener with the progression
 * manager and a timer listener with the time manager; both count only while the base class holds
 * an active context. It also starts the builder's timer each time a practice level starts.
 */
package app.progress2

import app.ads.control.Level
import app.ads.control.PracticeGameReport.PracticeGameReportBuilder
import app.ads.control.ViewLifecycle
import app.lanroria.ProgressionManager
import app.progress.ProgressControl
import app.timing.TimeProgressManager

class PracticeLevelObserver(
    timeProgressManager: TimeProgressManager,
    gameLifecycleManager: ProgressControl,
    progressionManager: ProgressionManager,
    eventDelegate: ViewLifecycle
) : LevelObserver(gameLifecycleManager, progressionManager, eventDelegate) {

    init {
        progressionManager.addPageSelectionListener(createPageListener())
        timeProgressManager.addTimerListener(createTimeListener())
    }

    private fun createPageListener(): ProgressionManager.PageSelectionListener {
        return object : ProgressionManager.PageSelectionListener {
            override fun onPageCorrect(pageId: String, replaying: Boolean) {
                // Replayed pages are not counted.
                if (replaying) return
                withActiveContext { (reportBuilder as PracticeGameReportBuilder).incrementGoodAnswers() }
            }

            override fun onPageSelectionChanged(pageId: String, replaying: Boolean) {
                if (replaying) return
                withActiveContext { (reportBuilder as PracticeGameReportBuilder).incrementWrongAnswers() }
            }
        }
    }

    private fun createTimeListener(): TimeProgressManager.TimerListener {
        return object : TimeProgressManager.TimerListener {
            override fun onTimeBonus() {
                // Time bonuses are counted whenever a context is active, since this listener
                // carries no replay flag.
                withActiveContext { (reportBuilder as PracticeGameReportBuilder).incrementTimeBonuses() }
            }
            
            override fun onTimerStopped() {
                
            }
        }
    }

    override fun isTrackedLevel(level: Level): Boolean {
        return level.mode == Level.GameMode.PRACTICE
    }

    override fun startLevel(level: Level): ReportContext {
        // The base call runs assertNotObserving and stores the new context first, so the timer
        // starts only on the builder that is now in place.
        val context = super.startLevel(level)
        (context.reportBuilder as PracticeGameReportBuilder).startTimer()
        return context
    }

    override fun createReportBuilder(): PracticeGameReportBuilder {
        return PracticeGameReportBuilder()
    }
}
