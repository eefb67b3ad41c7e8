/*
 * Creates one learn and one practice observer; each registers its own listeners in its
 * constructor, so the instances need not be kept and both react to the same lifecycle events.
 */
package app.progress2

import app.ads.control.ViewLifecycle
import app.lanroria.ProgressionManager
import app.progress.ProgressControl
import app.timing.TimeProgressManager

class ObserverInstaller {

    fun installObservers(
        timeProgressManager: TimeProgressManager,
        gameLifecycleManager: ProgressControl,
        progressionManager: ProgressionManager,
        eventDelegate: ViewLifecycle
    ) {
        LearnLevelObserver(gameLifecycleManager, progressionManager, eventDelegate)
        PracticeLevelObserver(timeProgressManager, gameLifecycleManager, progressionManager, eventDelegate)
    }
}
