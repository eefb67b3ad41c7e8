/*
 * Tracks learn-mode levels for the shared LevelObserver flow, counting good and wrong answers into
 * a LearnGameReportBuilder. It registers a page listener with the progression manager at
 * construction. Answers only count while the base class holds an active report context for a learn
 * level.
 */
package app.progress2

import app.ads.control.LearnGameReport.LearnGameReportBuilder
import app.ads.control.Level
import app.ads.control.ViewLifecycle
import app.lanroria.ProgressionManager
import app.progress.ProgressControl

class LearnLevelObserver(
    gameLifecycleManager: ProgressControl,
    progressionManager: ProgressionManager,
    eventDelegate: ViewLifecycle
) : LevelObserver(gameLifecycleManager, progressionManager, eventDelegate) {

    init {
        progressionManager.addPageSelectionListener(createPageListener())
    }

    private fun createPageListener(): ProgressionManager.PageSelectionListener {
        return object : ProgressionManager.PageSelectionListener {
            override fun onPageCorrect(pageId: String, replaying: Boolean) {
                // Replayed pages are ignored so a replay adds nothing to the counts; outside a
                // tracked level withActiveContext does nothing and returns false.
                if (replaying) return
                withActiveContext { (reportBuilder as LearnGameReportBuilder).incrementGoodAnswers() }
            }

            override fun onPageSelectionChanged(pageId: String, replaying: Boolean) {
                if (replaying) return
                withActiveContext { (reportBuilder as LearnGameReportBuilder).incrementWrongAnswers() }
            }
        }
    }

    override fun isTrackedLevel(level: Level): Boolean {
        return level.mode == Level.GameMode.LEARN
    }

    override fun createReportBuilder(): LearnGameReportBuilder {
        return LearnGameReportBuilder()
    }
}
