/*
 * Keeps one current placement request and turns it into a navigation flow once dynamic
 * configuration is synchronized and no flow is running. requestPlacement2 records the request, and
 * initialize wires in three triggers: fresh creation of a page container activity, sync status
 * changes, and flow changes. A request opens when sync reaches SYNCHRONIZED, and is dropped when
 * the tracked flow becomes null. Every analytics event carries the milliseconds elapsed since the
 * request timestamp.
 */
package app.placement

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.analytics.events.AnalyticsListener
import app.dynamicconfig.ConfigurationSyncManager
import app.dynamicconfig.ConfigurationSyncManager.Status.IDLE
import app.dynamicconfig.ConfigurationSyncManager.Status.SYNCHRONIZED
import app.dynamicconfig.ConfigurationSyncManager.Status.SYNCHRONIZING
import app.navigation3.LayerNavigationFlow
import app.navigation3.NavigationFlowTracker
import app.navigation5.DynamicConfiguration
import app.sysprops.SystemProperties
import app.time.TimeManager
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import identity.UuidManager

/**
 * This class tracks the placement currently requested and starts it whenever
 * the synchronization completes and a flow is not already in progress.
 */
internal class PlacementManager(
    private val application: Application,
    private val dynamicConfigurationSynchronizationManager: ConfigurationSyncManager,
    private val layerNavigationFlowManager: NavigationFlowTracker,
    private val listener: AnalyticsListener,
    private val uuidManager: UuidManager,
    private val timeManager: TimeManager
) : LayerPlacementManager {

    /**
     * Guards initialize so that the lifecycle, sync and flow listeners are registered only once.
     */
    private var initialized: Boolean = false
    /**
     * Only one request is held; each requestPlacement2 replaces it, and it is cleared by
     * clearPlacement or when the flow ends.
     */
    private var currentPlacement: PlacementRequest? = null

    override fun getCurrentPlacement(): PlacementRequest? {
        return currentPlacement
    }

    override fun clearPlacement() {
        currentPlacement = null
    }

    /**
     * Throws if no placement is held. For example, a request stamped at 1000 ms and reported at
     * 1250 ms logs 250 ms.
     */
    override fun reportCurrentPlacement() {
        val placementRequest = getCurrentPlacement()
            ?: throw IllegalStateException("No placement has been requested. See requestPlacement()")

        val elapsedTimeMs = timeManager.currentTimeMs() - placementRequest.requestTimestampMs
        listener.trackPlacementLayer(
            AnalyticsListener.AllLayersData(placementRequest),
            AnalyticsListener.PlacementLayer(elapsedTimeMs))
    }

    /**
     * Any request already held is overwritten even if it has not opened yet. The returned request
     * carries the resolved key, which may differ from the argument.
     */
    override fun requestPlacement2(placementKey: String): PlacementRequest {

        // Check if the placement key is overridden in debug mode.
        val placementKey: String = resolvePlacementKey(placementKey)

        // Create the placement request.
        val placementRequest = PlacementRequest(
            id = uuidManager.generateUuid(),
            placementKey = placementKey,
            requestTimestampMs = timeManager.currentTimeMs())
        this.currentPlacement = placementRequest

        // Track this placement has been loaded with 0 ms execution time.
        listener.trackPlacementEnd(
            AnalyticsListener.AllLayersData(placementRequest),
            AnalyticsListener.PlacementLayer(elapsedMsSincePlacementRequested = 0L))
        return placementRequest
    }

    /**
     * Must run before any trigger can open a placement; requesting alone only records the request.
     */
    override fun initialize() {
        if (initialized) {
            return
        }

        initialized = true

        application.registerActivityLifecycleCallbacks(createActivityLifecycleCallbacks())
        dynamicConfigurationSynchronizationManager.addListener(createConfigurationListener())
        layerNavigationFlowManager.addListener(createLayerListener())
    }

    /**
     * Does not display anything: it only logs a placement failure with the elapsed time and the
     * given failure type, and leaves the current placement in place.
     */
    private fun showPlacementWithReason(
        placementRequest: PlacementRequest,
        failureType: AnalyticsListener.ConfigurationFailureType
    ) {
        val elapsedTimeMs = timeManager.currentTimeMs() - placementRequest.requestTimestampMs
        listener.trackPlacementFailure(
            AnalyticsListener.AllLayersData(placementRequest),
            AnalyticsListener.PlacementLayer(elapsedTimeMs),
            failureType)
    }

    /**
     * Elapsed time is taken once at entry and reused for the start event. If a flow is already
     * running, only an OTHER failure is logged, and the request stays current.
     */
    private fun openPlacement(placementRequest: PlacementRequest) {
        val elapsedTimeMs = timeManager.currentTimeMs() - placementRequest.requestTimestampMs

        // The navigation flow has already started. The current placement request is not usable.
        if (layerNavigationFlowManager.currentFlow != null) {
            showPlacementWithReason(placementRequest, AnalyticsListener.ConfigurationFailureType.OTHER)
            return
        }

        // Fetch the synchronized dynamic configuration
        val dynamicConfiguration: DynamicConfiguration =
            dynamicConfigurationSynchronizationManager.getDynamicConfiguration()!!

        // Track that the placement started.
        listener.trackPlacementStart(
            AnalyticsListener.AllLayersData(placementRequest),
            AnalyticsListener.PlacementLayer(elapsedTimeMs)
        )

        // Fetch the navigation graph served for the placement key
        val navigationPack: DynamicConfiguration.NavigationPack = dynamicConfiguration.navigationPack
        // getValue throws NoSuchElementException when the resolved key is absent from the pack's
        // map, so the key must be one the synchronized configuration serves.
        val navigationGraph: DynamicConfiguration.NavigationGraph = navigationPack
            .placementKeyToNavigationGraph
            .getValue(placementRequest.placementKey)

        // Resolve the root page container of the navigation graph.
        val navigationGraphUuid: String = navigationGraph.uuid
        val pageContainer = dynamicConfiguration.getPageContainer(navigationGraph.rootPageContainerUuid)

        // Start the new flow.
        val navigationPackUUid = navigationPack.navigationPackId
        layerNavigationFlowManager.startFlow(
            placementRequest,
            navigationPackUUid,
            navigationGraphUuid,
            pageContainer
        )
    }

    /**
     * A non-empty value of the debug system property replaces the given key; an absent or empty
     * value keeps it, so "home" stays "home" when the property is unset.
     */
    private fun resolvePlacementKey(placementKey: String): String {
        return SystemProperties
            .getProperty("debug.mwm_dynamic_screen_overriding_placement_key")
            ?.takeIf { it.isNotEmpty() }
            ?: placementKey
    }

    private fun createActivityLifecycleCallbacks(): Application.ActivityLifecycleCallbacks {
        return object : Application.ActivityLifecycleCallbacks {
            /**
             * Reacts only to page container activities created fresh; a non-null bundle means the
             * activity is being restored, and nothing is opened then.
             */
            override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                if (activity !is PageContainerActivity) {
                    return
                }

                if (bundle != null) {
                    return
                }

                if (layerNavigationFlowManager.currentFlow != null) {
                    // There is already a flow running.
                    return
                }

                val placementRequest = currentPlacement ?: return
                // IDLE and SYNCHRONIZING open nothing here; a later change to SYNCHRONIZED is
                // handled by the status listener instead.
                when (dynamicConfigurationSynchronizationManager.getStatus()) {
                    IDLE -> {
                        // Nothing to do.
                        return
                    }
                    SYNCHRONIZING -> {
                        // The synchronizing is running. Wait for it to complete.
                        return
                    }
                    SYNCHRONIZED -> {
                        openPlacement(placementRequest)
                        return
                    }
                }
            }

            /**
             * The remaining lifecycle callbacks are required by the interface and do nothing.
             */
            override fun onActivityDestroyed(activity: Activity) {
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }
        }
    }

    private fun createConfigurationListener(): ConfigurationSyncManager.StatusListener {
        return object : ConfigurationSyncManager.StatusListener {
            /**
             * Acts on the status now reported by the sync manager, not on previousStatus. Entering
             * IDLE logs a failure with the given type, or OTHER when it is null, and keeps the
             * request.
             */
            override fun onStatusChanged(
                previousStatus: ConfigurationSyncManager.Status,
                failureType: AnalyticsListener.ConfigurationFailureType?
            ) {
                val placementRequest = currentPlacement ?: return
                when (dynamicConfigurationSynchronizationManager.getStatus()) {
                    IDLE -> {
                        showPlacementWithReason(
                            placementRequest,
                            failureType ?: AnalyticsListener.ConfigurationFailureType.OTHER)
                        return
                    }
                    SYNCHRONIZING -> {
                        return
                    }
                    SYNCHRONIZED -> {
                        openPlacement(placementRequest)
                        return
                    }
                }
            }
        }
    }

    private fun createLayerListener(): NavigationFlowTracker.FlowListener {
        return object : NavigationFlowTracker.FlowListener {
            /**
             * Ignores the flow argument and checks the tracker itself; once no flow is current,
             * the placement is cleared so that later triggers cannot reopen it.
             */
            override fun onFlowChanged(flow: LayerNavigationFlow?) {
                if (layerNavigationFlowManager.currentFlow == null) {
                    // The flow has ended, remove reference to the placement request.
                    currentPlacement = null
                }
            }
        }
    }
}
