/*
 * Wires together the objects that run one embedded page. It builds an ActionExecutor2, exposed as
 * screen, and an ActionBinder that executes through screen. It then builds a ScreenLoader, exposed
 * as loader, that installs actions through that binder. All three share the placement request, the
 * page container's uuid and one operation listener created from the navigation flow, while the
 * remaining services come from AppContainer. The caller's single ScreenEventListener is wrapped by
 * two private adapters, so callbacks from both the executor and the binder reach the same
 * listener. The page layout is inflated only when loader.load() is called.
 */
package app.embedded

import action.execution.ActionExecutor
import action.execution.ActionExecutor2
import actions.Action
import actions.DelayAction
import android.app.Activity
import android.view.ViewGroup
import app.analytics.events.AnalyticsListener
import app.di.AppContainer
import app.inflate.CompatViewInflater as ScreenInflater
import app.navigation3.LayerNavigationFlow
import app.navigation5.DynamicConfiguration
import app.placement.PlacementRequest
import app.tracking.operation.OperationListenerFactory
import billing.ProductDetails as InAppProductDetails
import billing.InAppProductId
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import dynamic.screen.action.ActionBinder

internal class ScreenComposer(
    activity: Activity,
    placementRequest: PlacementRequest,
    layerNavigationFlow: LayerNavigationFlow,
    addOn: ScreenEventListener,
    container: ViewGroup,
    screenInflater: ScreenInflater,
    pageContainer: DynamicConfiguration.SinglePageContainer
) {
    /**
     * Assigned last, because the loader needs the binder and the binder needs screen.
     */
    val loader: ScreenLoader
    val screen: ActionExecutor

    init {
        // Created once and passed to both the executor and the binder, so both report operations
        // to the same listener instance.
        val operationListener = OperationListenerFactory.create(layerNavigationFlow)
        screen = ActionExecutor2(
            activity = activity,
            accountDelegate = AppContainer.accountService,
            actionPrioritizer = AppContainer.actionResolver,
            addOn = createScreenListener(addOn),
            adsRewardDelegate = AppContainer.getAdsRewardDelegate(),
            baseConfig = AppContainer.appConfig,
            billingDelegate = AppContainer.billingService,
            container = container,
            distantTelraNiaTrackingManager = AppContainer.distantAssetEventListener,
            imageLoader = AppContainer.assetLoading,
            inputImageImportActivityManager = AppContainer.inputImageImportActivityManager,
            inputInternalManager = AppContainer.inputInternalManager,
            inAppProductDetailsProvider = ProductDetailsLookup(),
            onBoardingManager = AppContainer.onBoardingManager,
            layerNavigationFlowManager = AppContainer.navigationFlowTracker,
            layerOperationManager = operationListener,
            mainThreadPost = AppContainer.mainThreadPost,
            networkManager = AppContainer.jsonRequester,
            workerThreadManager = AppContainer.dispatcherFactory,
            listener = AppContainer.analyticsListener,
            permissionManager = AppContainer.permissionRequester,
            timeManager = AppContainer.timeManager,
            uuidManager = AppContainer.uuidManager,
            surveyInternalManager = AppContainer.surveyInternalManager,
            dynamicConfigurationSynchronizationManager = AppContainer.configurationSyncManager,
            placementRequest = placementRequest,
            pageContainerUuid = pageContainer.uuid
        )
        // Receives screen as its executor, so screen must already be assigned above this point.
        val actionBinder = ActionBinder(
            activity = activity,
            actionExecutor = screen,
            addOn = createActionListener(addOn),
            listener = AppContainer.analyticsListener,
            container = container,
            inAppProductDetailsProvider = ActionProductDetailsLookup(),
            inputInternalManager = AppContainer.inputInternalManager,
            layerOperationManager = operationListener,
            surveyInternalManager = AppContainer.surveyInternalManager,
            dynamicConfigurationSynchronizationManager = AppContainer.configurationSyncManager,
            uuidManager = AppContainer.uuidManager,
            placementRequest = placementRequest,
            pageContainerUuid = pageContainer.uuid
        )
        // The page is read once, and its pageLayoutContent is passed separately as layoutContent.
        val page = pageContainer.page
        loader = ScreenLoader(
            actionInstaller = actionBinder,
            container = container,
            dynamicConfigurationSynchronizationManager = AppContainer.configurationSyncManager,
            screenInflater = screenInflater,
            pageContainer = pageContainer,
            page = page,
            layoutContent = page.pageLayoutContent
        )
    }

    /**
     * Maps the executor's host callbacks onto ScreenEventListener. trackEvent forwards only
     * networkStatus; its closeReason and extra arguments are not passed on.
     */
    private class ScreenListenerAdapter(
        private val listener: ScreenEventListener
    ) : ActionExecutor2.ActionHost {

        override fun trackEvent(
            closeReason: AnalyticsListener.CompletionEventType,
            extra: String?,
            networkStatus: Boolean
        ) {
            listener.onTrackEvent(networkStatus = networkStatus)
        }

        override fun setLoading(value: Boolean) {
            listener.onSetLoading(value = value)
        }

        /**
         * The value received here is passed unchanged to onOpenUrl.
         */
        override fun setPendingUuid(url: String) {
            listener.onOpenUrl(url)
        }

        /**
         * The executor's input id is passed as the listener's index, and the listener must return
         * a non-null string.
         */
        override fun getInputText(inputId: Int): String = listener.onInputText(index = inputId)
    }

    /**
     * Maps each binder add-on callback one-to-one onto ScreenEventListener. handleEventAction
     * becomes onDelayedAction.
     */
    private class ActionListenerAdapter(
        private val listener: ScreenEventListener
    ) : ActionBinder.AddOn {
        override fun handleAction(action: Action) {
            listener.onAction(action = action)
        }

        override fun handleEventAction(
            delayedAction: DelayAction,
            executionContext: ActionExecutor.ExecutionContext
        ) {
            listener.onDelayedAction(delayedAction = delayedAction, executionContext = executionContext)
        }

        override fun handleVideoReader(solleVikVideoReaderView: SolleVikVideoReaderView) {
            listener.onVideoReader(view = solleVikVideoReaderView)
        }
    }

    /**
     * Queries AppContainer's product details provider on every call rather than caching, so it can
     * return null for an unknown product id.
     */
    private class ActionProductDetailsLookup : ActionBinder.InAppProductDetailsProvider {
        override fun getProductDetails(inAppProductId: InAppProductId): InAppProductDetails? {
            return AppContainer.inAppProductDetailsProvider.getInAppProductDetails(inAppProductId)
        }
    }

    /**
     * Has the same body as the binder's lookup, but implements the executor's separate lookup
     * interface.
     */
    private class ProductDetailsLookup : ActionExecutor2.ProductLookup {
        override fun findInAppProduct(inAppProductId: InAppProductId): InAppProductDetails? {
            return AppContainer.inAppProductDetailsProvider.getInAppProductDetails(inAppProductId)
        }
    }

    private fun createScreenListener(listener: ScreenEventListener): ActionExecutor2.ActionHost {
        return ScreenListenerAdapter(listener)
    }

    private fun createActionListener(listener: ScreenEventListener): ActionBinder.AddOn {
        return ActionListenerAdapter(listener)
    }

    /**
     * The one interface the caller implements to receive callbacks from both the executor and the
     * binder.
     */
    interface ScreenEventListener {
        fun onTrackEvent(networkStatus: Boolean)
        fun onSetLoading(value: Boolean)
        fun onOpenUrl(url: String)
        fun onAction(action: Action)
        fun onDelayedAction(
            delayedAction: DelayAction, executionContext: ActionExecutor.ExecutionContext
        )

        fun onInputText(index: Int): String
        fun onVideoReader(view: SolleVikVideoReaderView)
    }
}
