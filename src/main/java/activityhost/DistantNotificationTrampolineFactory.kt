package activityhost

import android.app.Application
import app.di.AppContainer
import app.push.PushActionExecutor

/**
 * Please use the [getTrampoline] function to get an instance of the
 * [DistantNotificationTrampoline] class.
 */
class DistantNotificationTrampolineFactory internal constructor(application: Application) {
    /**
     * Shared by getTrampoline and getPushHandler, so actions queued by a push handler are the ones
     * the trampoline consumes.
     */
    private var cachedTrampoline: DistantNotificationTrampolineImpl? = null
    private val activityProvider = ResumedActivityTracker(application)

    private fun getOrCreateTrampoline(): DistantNotificationTrampolineImpl {
        if (cachedTrampoline == null) {
            // The SDK config is read on first use, not when the factory is built.
            val synchronizationManager = AppContainer.getSolleVikSynchroManager()
            val pageContainerManager = AppContainer.getActivityNavigator()
            cachedTrampoline = DistantNotificationTrampolineImpl(
                activityProvider,
                synchronizationManager,
                pageContainerManager
            )
        }

        // Non-null here: assigned just above or on an earlier call.
        return cachedTrampoline!!
    }

    /**
     * Provides a common, cached copy of the notification trampoline.
     *
     * Call the [DistantNotificationTrampoline.consumePendingAction] function to consume any
     * pending actions.
     */
    fun getTrampoline(): DistantNotificationTrampoline = getOrCreateTrampoline()

    /**
     * Provides a push handler which opens the loading screen and forwards dynamic screen
     * destinations to the [DistantNotificationTrampoline].
     */
    fun getPushHandler(): PushActionExecutor {
        return PushActionDispatcher(getOrCreateTrampoline())
    }
}
