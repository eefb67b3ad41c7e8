/*
 * Follows one level at a time and turns it into a report handed to the event delegate. A listener
 * registered with the progress control drives it: starting or restarting opens a ReportContext for
 * the current level when the subclass tracks it, ending builds and binds the report, and quitting
 * drops the context. Subclasses choose which levels count and which builder to use, and feed that
 * builder through withActiveContext, which fails if the current level no longer matches the
 * observed one.
 */
package app.progress2

import app.ads.control.Level
import app.ads.control.LevelReport
import app.ads.control.ViewLifecycle
import app.lanroria.ProgressionManager
import app.progress.ProgressControl
import app.progress.ProgressControl.ProgressAction
import app.progress.ProgressControl.ProgressListener

abstract class LevelObserver(
    private val gameLifecycleManager: ProgressControl,
    private val progressionManager: ProgressionManager,
    private val eventDelegate: ViewLifecycle
) {
    data class ReportContext(
        val level: Level,
        val reportBuilder: LevelReport.ReportBuilder
    )

    init {
        gameLifecycleManager.addListener(createObserver())
    }

    /**
     * Null while no tracked level is observed; only startLevel sets it and only clearContext
     * resets it.
     */
    private var currentContext: ReportContext? = null

    private fun createObserver(): ProgressListener {
        return object : ProgressListener {
            override fun onActionChanged(action: ProgressAction) {
                // handled is true only when a context was active, and RESTARTING then reopens a
                // context in this branch, so the block below is skipped for it.
                val handled = withActiveContext {
                    when(action) {
                        ProgressAction.QUITTING -> clearContext()
                        ProgressAction.ENDING -> {
                            reportCurrentLevel()
                            clearContext()
                        }
                        ProgressAction.RESTARTING -> {
                            clearContext()
                            startLevelIfNeeded()
                        }
                        else -> { }
                    }
                }
                // Runs only with no active context, so STARTING or RESTARTING from idle opens a
                // context if the current level is tracked.
                runUnlessObserving(handled) {
                    when (action) {
                        ProgressAction.STARTING, ProgressAction.RESTARTING -> {
                            startLevelIfNeeded()
                        }
                        else -> { }
                    }
                }
            }

        }
    }
    
    protected fun runUnlessObserving(observing: Boolean, func: () -> Unit) {
        if (observing) return
        assertNotObserving()
        func()
    }

    protected fun assertNotObserving() {
        currentContext?.let { context ->
            error("Currently observing ${context.level} when we are not supposed to.")
        }
    }

    protected fun withActiveContext(func: ReportContext.() -> Unit): Boolean {
        val context = currentContext ?: return false
        val currentLevel = progressionManager.getCurrentLevel()
        // A mismatch means the level changed without QUITTING, ENDING or RESTARTING clearing the
        // context, which is treated as a fatal state error.
        if (context.level.id != currentLevel.id) {
            error("Is observing ${context.level.id} but current level is now ${currentLevel.id}")
        }
        context.apply(func)
        return true
    }

    protected open fun reportCurrentLevel() {
        // Only called from the ENDING branch inside withActiveContext, where the context is known
        // to be non-null.
        val context = currentContext!!
        val report = context.reportBuilder.build()
        eventDelegate.bind(report)
    }

    protected open fun startLevel(level: Level): ReportContext {
        assertNotObserving()
        val reportBuilder = createReportBuilder()
        reportBuilder.apply(level)
        val context = ReportContext(level, reportBuilder)
        currentContext = context
        return context
    }

    protected fun startLevelIfNeeded() {
        val level = progressionManager.getCurrentLevel()
        if (isTrackedLevel(level)) {
            startLevel(level)
        }
    }

    protected fun clearContext() {
        currentContext = null
    }

    abstract fun isTrackedLevel(level: Level): Boolean

    abstract fun createReportBuilder(): LevelReport.ReportBuilder
}
