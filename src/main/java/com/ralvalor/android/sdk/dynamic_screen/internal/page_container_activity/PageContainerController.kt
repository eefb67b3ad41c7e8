/*
 * Drives a page container screen from two inputs: the configuration synchronization status and the
 * current layer navigation flow. resolveScreenState maps both inputs to Error, Loading or Loaded,
 * and applyScreenState pushes the result to screen through onStatusChanged. onLoad registers both
 * listeners, hands the custom UI config to screen and pushes a first state. onDestroy unregisters
 * the same listener instances, so the two calls must be paired. Lifecycle and back-press callbacks
 * also report analytics events that carry the placement request and page container uuid.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity

import android.app.Activity
import app.analytics.events.AnalyticsListener
import app.dynamicconfig.ConfigurationSyncManager
import app.navigation3.LayerNavigationFlow
import app.navigation3.NavigationFlowTracker
import useraction.UserAction as Catalog
import useraction.PageContainerCallbacks as Lesson
import app.placement.LayerPlacementManager
import app.placement.PlacementRequest
import app.placement2.ActivityNavigator.FinishMode
import permissions.PermissionRequester
import sdk.config.SdkConfig

internal class PageContainerController(
    private val screen: Lesson,
    private val dynamicConfigurationSynchronizationManager: ConfigurationSyncManager,
    private val extra: PageContainerExtra,
    private val layerNavigationFlowManager: NavigationFlowTracker,
    private val layerPlacementManager: LayerPlacementManager,
    private val listener: AnalyticsListener,
    private val permissionManager: PermissionRequester,
    private val pageContainerCustomUi: SdkConfig,
) : Catalog {

    /**
     * When pageContainerUuid is null, the page container is looked up by the placement key
     * instead; closeActionBehaviour is passed unchanged to screen on back press.
     */
    data class PageContainerExtra(
        val placementRequest: PlacementRequest,
        val pageContainerUuid: String?,
        val closeActionBehaviour: FinishMode,
    )

    /**
     * Built once at construction, so onDestroy removes the exact instances that onLoad added.
     */
    private val statusListener = createStatusListener()

    private val flowListener = createFlowListener()

    /**
     * Wraps the placement request in a new AllLayersData on every call; the back-press, pause and
     * resume analytics calls all use it.
     */
    private fun buildPlacementRequest() = AnalyticsListener.AllLayersData(extra.placementRequest)

    private fun createStatusListener(): ConfigurationSyncManager.StatusListener {
        return object : ConfigurationSyncManager.StatusListener {
            override fun onStatusChanged(
                previousStatus: ConfigurationSyncManager.Status,
                failureType: AnalyticsListener.ConfigurationFailureType?,
            ) {
                // The state derived from the previous status is compared with the current one, so
                // a status change that leaves the resolved state equal causes no screen update.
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
                // Resolves once with the flow given to the callback and once with the tracker's
                // current flow; screen is only updated when the two results differ.
                val previousState = resolveScreenState(flow = flow)
                val newState = resolveScreenState()
                if (previousState != newState) {
                    applyScreenState()
                }
            }
        }
    }

    private fun resolveScreenState(
        status: ConfigurationSyncManager.Status = dynamicConfigurationSynchronizationManager.getStatus(),
        flow: LayerNavigationFlow? = layerNavigationFlowManager.currentFlow,
    ): PageContainerStatus {
        // For example, SYNCHRONIZED with a non-null flow, a configuration and a null
        // pageContainerUuid gives Loaded with getPageContainerForPlacement(placementKey). The same
        // status with no flow yet gives Loading.
        return when(status) {
            ConfigurationSyncManager.Status.IDLE -> PageContainerStatus.Error
            ConfigurationSyncManager.Status.SYNCHRONIZING -> PageContainerStatus.Loading
            ConfigurationSyncManager.Status.SYNCHRONIZED -> {
                if (flow == null) {
                    return PageContainerStatus.Loading
                }
                val sdkConfig = dynamicConfigurationSynchronizationManager.getConfiguration()
                    ?: return PageContainerStatus.Error
                PageContainerStatus.Loaded(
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
        val state = resolveScreenState()
        screen.onStatusChanged(state)
    }

    /**
     * The listeners are added before the first updateScreen, so any status or flow change after
     * this point also reaches screen.
     */
    override fun onLoad(didOpenNewLayerWithThisActivity: Boolean) {
        dynamicConfigurationSynchronizationManager.addListener(statusListener)
        layerNavigationFlowManager.addListener(flowListener)
        screen.onCustomUiReady(pageContainerCustomUi)
        updateScreen()
    }

    override fun onPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Results are forwarded unchanged to permissionManager together with the activity.
        permissionManager.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
    }

    override fun onRetryClicked() {
        // The placement is kept, so the synchronization's result opens it or shows the error again.
        dynamicConfigurationSynchronizationManager.synchronize(ConfigurationSyncManager.SynchronizationTrigger.RETRY_BUTTON_CLICKED)
    }

    override fun onBackPressed() {
        // The analytics event is sent before screen handles the back action with the configured
        // FinishMode.
        listener.trackPlacementStringEvent(
            buildPlacementRequest(),
            extra.placementRequest.placementKey,
            extra.pageContainerUuid,
        )
        screen.onBackAction(extra.closeActionBehaviour)
    }

    override fun onDestroy() {
        // Must mirror the addListener calls in onLoad; otherwise the managers keep references to
        // this controller's listeners.
        dynamicConfigurationSynchronizationManager.removeSynchronizationListener(statusListener)
        layerNavigationFlowManager.removeListener(flowListener)
    }

    override fun onPause(activity: Activity) {
        listener.trackActivityStart(
            buildPlacementRequest(),
            extra.pageContainerUuid,
            activity,
        )
    }

    override fun onResume(activity: Activity) {
        listener.trackActivityEvent(
            buildPlacementRequest(),
            extra.pageContainerUuid,
            activity,
        )
        // Loading is cleared here only once the tracker has a flow; with no flow yet, setLoading
        // is not called.
        if(layerNavigationFlowManager.currentFlow != null) {
            screen.setLoading(false)
        }
    }

}
