package app.dynamicconfig

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity

/**
 * Synchronization manager that prevents dynamic configuration changes while a page container
 * activity is open.
 *
 * When a configuration is already synchronized and one or more [PageContainerActivity] are open,
 * a synchronization request is delayed until the last open page container activity is destroyed.
 * Otherwise the request is forwarded right away.
 */
class DeferredSynchronizationManager(
    application: Application,
    private val dynamicConfigurationSynchronizationManager: ConfigurationSyncManager,
) : ConfigurationSyncManager {

    /**
     * Hash codes of page container activities created and not yet destroyed; an empty set means
     * none are open.
     */
    private val openPageContainerIds = HashSet<Int>()
    /**
     * Holds one trigger only, so a later deferred request replaces an earlier one.
     */
    private var pendingListener: ConfigurationSyncManager.SynchronizationTrigger? = null

    init {
        // Activities created before this manager is built are not tracked.
        application.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
    }

    /**
     * Creates lifecycle callbacks used to track opened page container activities.
     */
    private fun createLifecycleCallbacks(): Application.ActivityLifecycleCallbacks {
        return object : Application.ActivityLifecycleCallbacks {

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity is PageContainerActivity) {
                    openPageContainerIds.add(activity.hashCode())
                } else return
            }

            override fun onActivityStarted(activity: Activity) = Unit

            override fun onActivityResumed(activity: Activity) = Unit

            override fun onActivityPaused(activity: Activity) = Unit

            override fun onActivityStopped(activity: Activity) = Unit

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

            override fun onActivityDestroyed(activity: Activity) {
                if (activity is PageContainerActivity) {
                    openPageContainerIds.remove(activity.hashCode())
                } else return

                // Deferred work resumes only when the last tracked page container is destroyed.
                if (!hasOpenPageContainers()) {
                    flushPendingListenerNow()
                }
            }
        }
    }

    /**
     * Checks whether at least one page container activity is currently open.
     */
    private fun hasOpenPageContainers(): Boolean {
        return openPageContainerIds.isNotEmpty()
    }

    /**
     * Starts synchronization for the trigger deferred while page containers were open.
     */
    private fun flushPendingListenerNow() {
        val pending = pendingListener ?: return
        // Cleared before replaying, so the trigger runs once, and a new deferral made during the
        // replay is kept.
        pendingListener = null
        synchronize(pending)
    }

    // region PublicApi

    override fun synchronize(trigger: ConfigurationSyncManager.SynchronizationTrigger) {
        // Defers only once a configuration is SYNCHRONIZED. While IDLE or SYNCHRONIZING, requests
        // are forwarded even with page containers open.
        val shouldDeferSynchronization = (getStatus() == ConfigurationSyncManager.Status.SYNCHRONIZED) && hasOpenPageContainers()
        if (shouldDeferSynchronization) {
            pendingListener = trigger
        } else {
            dynamicConfigurationSynchronizationManager.synchronize(trigger)
        }
    }

    //endregion

    // region DelegatedApi

    override fun getConfiguration() = dynamicConfigurationSynchronizationManager.getConfiguration()

    override fun addSynchronizationListener(listener: ConfigurationSyncManager.SynchronizationListener) {
        dynamicConfigurationSynchronizationManager.addSynchronizationListener(listener)
    }

    override fun removeSynchronizationListener(listener: ConfigurationSyncManager.SynchronizationListener) {
        dynamicConfigurationSynchronizationManager.removeSynchronizationListener(listener)
    }

    override fun getStatus() = dynamicConfigurationSynchronizationManager.getStatus()

    //endregion
}
