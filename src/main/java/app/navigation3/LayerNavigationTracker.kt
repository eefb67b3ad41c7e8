/*
 * Tracks one layer navigation flow at a time and reports its start, its page container switches
 * and its end to the analytics logger. startFlow creates and logs the flow, and
 * switchPageContainer logs moves within it. The flow ends only when the last finishing
 * PageContainerActivity is destroyed, which the lifecycle callbacks registered by initialize
 * detect. Each change of currentFlow is pushed to listeners, and isFlowEnded tells them whether
 * the flow ended or was replaced.
 */
package app.navigation3

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.analytics.events.AnalyticsListener
import app.navigation5.DynamicConfiguration
import app.placement.PlacementRequest
import app.time.TimeManager
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import identity.UuidManager

/**
 * Navigation Flow Tracker dedicated to layer navigation.
 */
class LayerNavigationTracker(
    private val application: Application,
    private val logger: AnalyticsListener,
    private val timeManager: TimeManager,
    private val uuidManager: UuidManager
) : NavigationFlowTracker {

    /**
     * Guards initialize so the lifecycle callbacks are registered with the application at most
     * once.
     */
    private var initialized = false
    private val listeners = mutableListOf<NavigationFlowTracker.FlowListener>()
    /**
     * Holds the hashCode values of PageContainerActivity instances that were created and not yet
     * destroyed; an empty list after a removal means the last one is gone.
     */
    private val pageContainerActivityIds = mutableListOf<Int>()

    // region — Public methods

    override fun addListener(listener: NavigationFlowTracker.FlowListener) {
        if (listener !in listeners) listeners.add(listener)
    }

    override fun removeListener(listener: NavigationFlowTracker.FlowListener) {
        listeners.remove(listener)
    }

    override fun initialize() {
        if (initialized) return
        initialized = true
        application.registerActivityLifecycleCallbacks(createLifecycleCallbacks())
    }

    // endregion

    // region — State fields

    private var flowEnded = false

    /**
     * The setter compares by data class equality, so assigning an equal flow notifies nobody.
     * Listeners receive the previous flow, which is null on a first start, and must read
     * currentFlow to get the new one.
     */
    override var currentFlow: LayerNavigationFlow? = null
        private set(value) {
            if (field != value) {
                val old = field
                field = value
                listeners.forEach { listener -> listener.onFlowChanged(old) }
            }
        }

    override fun isFlowEnded(): Boolean = flowEnded

    // endregion

    // region — Flow state methods

    override fun startFlow(
        placementRequest: PlacementRequest,
        navigationPackId: String,
        navigationGraphId: String,
        startingPageContainer: DynamicConfiguration.PageContainer
    ) {
        val currentFlow = LayerNavigationFlow(
            AnalyticsListener.AllLayersData(placementRequest),
            navigationPackId,
            navigationGraphId,
            timeManager.currentTimeMs(),
            uuidManager.generateUuid(),
            startingPageContainer
        )
        // This is reset before currentFlow is assigned, so listeners notified by the setter
        // already see the new flow as not ended.
        flowEnded = false
        // The start event is logged before currentFlow changes, so it comes before anything the
        // listeners log. Its elapsed time is the gap between two clock reads, normally near zero.
        logger.trackNavigationFlow(
            currentFlow.allLayersData,
            currentFlow.buildEvent(timeManager.currentTimeMs())
        )
        this.currentFlow = currentFlow
    }

    override fun endFlow() {
        // This only marks the flow as ended; currentFlow stays set until the destroy callback
        // clears it.
        if (currentFlow == null) return
        flowEnded = true
    }

    override fun switchPageContainer(
        fromPageContainerUuid: String,
        toPageContainerUuid: String
    ) {
        // This needs a started flow; without one, the !! throws a NullPointerException.
        val currentFlow = currentFlow!!
        logger.trackNavigationDetails(
            currentFlow.allLayersData,
            currentFlow.buildEvent(timeManager.currentTimeMs()),
            fromPageContainerUuid,
            toPageContainerUuid
        )
    }

    // endregion

    // region — Activity lifecycle callbacks

    private fun createLifecycleCallbacks(): Application.ActivityLifecycleCallbacks {
        return object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (activity !is PageContainerActivity) return
                val activityId = activity.hashCode()
                pageContainerActivityIds.add(activityId)
            }
            override fun onActivityDestroyed(activity: Activity) {
                if (activity !is PageContainerActivity) return
                val activityId = activity.hashCode()
                pageContainerActivityIds.remove(activityId)

                // if removed the last Activity
                currentFlow?.let {
                    // Only a finishing activity counts, so an activity destroyed without
                    // finishing, as in a configuration change, leaves the flow open.
                    if (activity.isFinishing) {
                        val remainingItem = pageContainerActivityIds.isEmpty()
                        if (remainingItem) {
                            // endFlow runs before currentFlow is cleared, so listeners notified by
                            // that assignment see isFlowEnded as true.
                            endFlow()
                            logger.trackNavigationEvent(
                                it.allLayersData,
                                it.buildEvent(timeManager.currentTimeMs())
                            )
                            currentFlow = null
                        }
                    }
                }
            }

            override fun onActivityStarted(activity: Activity) = Unit

            override fun onActivityResumed(activity: Activity) = Unit

            override fun onActivityPaused(activity: Activity) = Unit

            override fun onActivityStopped(activity: Activity) = Unit

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        }
    }

    // endregion
}
