package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity

import android.app.Activity
import app.analytics.events.AnalyticsListener
import app.dynamicconfig.ConfigurationSyncManager
import app.navigation3.LayerNavigationFlow
import app.navigation3.NavigationFlowTracker
import app.pagecontainer.Catalog
import app.pagecontainer.Lesson
import app.placement.LayerPlacementManager
import app.placement.PlacementRequest
import app.placement2.ActivityNavigator.FinishMode
import permissions.PermissionRequester
import sdk.config.SdkConfig

internal class PageContainerController(
    private val screen: Lesson,
    private val dynamicConfigurationSynchronizationManager: ConfigurationSyncManager,
    private val extra: Extra,
    private val layerNavigationFlowManager: NavigationFlowTracker,
    private val layerPlacementManager: LayerPlacementManager,
    private val listener: AnalyticsListener,
    private val permissionManager: PermissionRequester,
    private val pageContainerCustomUi: SdkConfig,
) : Catalog {

    /**
     * When pageContainerUuid is null, the page container is looked up by the placement key
     * instead.
     */
    data class Extra(
        val placementRequest: PlacementRequest,
        val pageContainerUuid: String?,
        val closeActionBehaviour: FinishMode,
    )

    /**
     * Built once, so onDestroy removes the same instances that onLoad added.
     */
    private val statusListener = createStatusListener()

    private val flowListener = createFlowListener()

    private fun buildPlacementRequest() = AnalyticsListener.AllLayersData(extra.placementRequest)

    private fun createStatusListener(): ConfigurationSyncManager.Listener {
        return object : ConfigurationSyncManager.Listener {
            override fun onStatusChanged(
                previousStatus: ConfigurationSyncManager.Status,
                failureType: AnalyticsListener.ConfigurationFailureType?,
            ) {
                // Compares the state resolved with the previous status against the current one, so
                // setState runs only when the visible state actually changes.
                val previousState = resolveScreenState(status = previousStatus)
                val newState = resolveScreenState()
                if (previousState != newState) {
                    applyScreenState()
                }
            }
        }
    }

    private fun createFlowListener(): NavigationFlowTracker.FlowListener {
        return object : NavigationFlowTracker.FlowListener {
            override fun onFlowChanged(flow: LayerNavigationFlow?) {
                // Resolves with the reported flow and with the tracker's current flow, and
                // reapplies only when the two states differ.
                val previousState = resolveScreenState(flow = flow)
                val newState = resolveScreenState()
                if (previousState != newState) {
                    applyScreenState()
                }
            }
        }
    }

    /**
     * Maps sync status and flow to a screen state: IDLE is an error, SYNCHRONIZING is loading, and
     * SYNCHRONIZED stays loading until a flow exists. It becomes an error if no configuration can
     * be read.
     */
    private fun resolveScreenState(
        status: ConfigurationSyncManager.Status = dynamicConfigurationSynchronizationManager.status,
        flow: LayerNavigationFlow? = layerNavigationFlowManager.currentFlow(),
    ): PageContainerStatus {
        return when(status) {
            ConfigurationSyncManager.Status.IDLE -> PageContainerStatus.ErrorStatus
            ConfigurationSyncManager.Status.SYNCHRONIZING -> PageContainerStatus.LoadingStatus
            ConfigurationSyncManager.Status.SYNCHRONIZED -> {
                if (flow == null) {
                    return PageContainerStatus.LoadingStatus
                }
                val sdkConfig = dynamicConfigurationSynchronizationManager.getConfiguration()
                    ?: return PageContainerStatus.ErrorStatus
                PageContainerStatus.LoadedStatus(
                    placementRequest = extra.placementRequest,
                    layerNavigationFlow = flow,
                    // A known page container uuid takes precedence over the placement key
                    pageContainer = if (extra.pageContainerUuid != null) {
                        sdkConfig.getPageContainer(extra.pageContainerUuid)
                    } else {
                        sdkConfig.getPageContainerForPlacement(extra.placementRequest.placementKey)
                    },
                )
            }
        }
    }

    private fun updateScreen() {
        applyScreenState()
    }

    private fun applyScreenState() {
        // Always reads the live status and flow rather than any state passed in by a listener.
        val state = resolveScreenState()
        screen.setState(state)
    }

    override fun onLoad(isRestored: Boolean) {
        // Listeners are registered before the first updateScreen, so a status or flow change right
        // after that read still reaches the screen.
        dynamicConfigurationSynchronizationManager.addListener(statusListener)
        layerNavigationFlowManager.addListener(flowListener)
        screen.setCustomUi(pageContainerCustomUi)
        updateScreen()
    }

    override fun onPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        permissionManager.handlePermissionsResult(activity, requestCode, permissions, grantResults)
    }

    override fun onRetryClicked() {
        // The placement is cleared before the retry event, so the next synchronization starts
        // without the old placement.
        layerPlacementManager.clearPlacement()
        dynamicConfigurationSynchronizationManager.onEvent(ConfigurationSyncManager.Event.RETRY_BUTTON_CLICKED)
    }

    override fun onBackPressed() {
        listener.trackPlacementStringEvent(
            placement = buildPlacementRequest(),
            featureKey = extra.placementRequest.placementKey,
            pageKey = extra.pageContainerUuid,
        )
        screen.close(extra.closeActionBehaviour)
    }

    override fun onDestroy() {
        dynamicConfigurationSynchronizationManager.removeListener(statusListener)
        layerNavigationFlowManager.removeListener(flowListener)
    }

    override fun onPause(activity: Activity) {
        listener.trackActivityStart(
            placement = buildPlacementRequest(),
            pageKey = extra.pageContainerUuid,
            screen = activity,
        )
    }

    override fun onResume(activity: Activity) {
        listener.trackActivityEvent(
            placement = buildPlacementRequest(),
            pageKey = extra.pageContainerUuid,
            screen = activity,
        )
        // The loading indicator stays up until the navigation flow has started.
        if(layerNavigationFlowManager.isFlowStarted()) {
            screen.setLoading(false)
        }
    }

}
