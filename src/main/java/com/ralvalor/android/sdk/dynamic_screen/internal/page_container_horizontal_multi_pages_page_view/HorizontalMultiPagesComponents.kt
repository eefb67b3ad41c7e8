/*
 * Builds the two objects a horizontal multi-pages container needs: an action executor and the page
 * view that installs actions on the container's views. The init block reads most services from
 * AppContainer, wraps the caller's PageContainerAddOn in small adapter objects, and passes them
 * positionally to PageActionExecutor and HorizontalMultiPagesPageView. The executor is created
 * first because the page view takes it as a constructor argument and runs clicked actions through
 * it. Callbacks from both objects are routed back through the one addOn, so its owner receives
 * dismissals, loading changes, URLs, events and close outcomes in one place.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import actions.Action
import actions.DelayAction
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.analytics.events.AnalyticsListener
import app.analytics.events.AnalyticsListener.CompletionEventType
import app.analytics.events.AnalyticsListener.OnBoardingEventType
import billing.ProductDetails as InAppProductDetails
import billing.ProductId
import dynamic.screen.action.ActionBinder
import dynamic.screen.action.InstallationNavigator
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import app.di.AppContainer
import action.execution.ActionExecutor
import action.execution.ActionExecutor2 as BaseActionExecutor
import app.navigation3.LayerNavigationFlow
import app.tracking.operation.OperationListenerFactory
import app.placement.PlacementRequest

/**
 * Grab all dependencies to create a [HorizontalMultiPagesPageView]
 */
internal class HorizontalMultiPagesComponents(
    activity: Activity,
    placementRequest: PlacementRequest,
    layerNavigationFlow: LayerNavigationFlow,
    addOn: PageContainerAddOn,
    container: ViewGroup,
    pageContainerUuid: String,
    private val stepIndex: Int?,
) {

    /**
     * Callbacks implemented by the container's owner; each adapter method below forwards to
     * exactly one of these, and every one of them is used by some adapter.
     */
    interface PageContainerAddOn {
        fun onDismissed()
        fun onLoadingChanged(isLoading: Boolean)
        fun openUrl(url: String)
        fun runAction(action: Action)
        fun scheduleDelayedAction(action: DelayAction, executionContext: ActionExecutor.ExecutionContext)
        fun getStringResource(resId: Int): String
        fun attachVideoReader(videoReader: SolleVikVideoReaderView)
        fun onViewClicked(view: View)
        fun onEvent(eventPayload: String)
        /**
         * Receives the fields of NextActionExecutor.onSubmit; the list is typed List<*>, so the
         * List<String?> passed there fits without conversion.
         */
        fun trackEvent(eventType: String?, data: List<*>?, metadata: String?, priority: Int?)
        /**
         * Reached only through the ActionHost adapter, after the CompletionEventType has been
         * mapped to an OnBoardingEventType.
         */
        fun onClosed(
            eventType: AnalyticsListener.OnBoardingEventType,
            eventPayload: String?,
            isPremium: Boolean,
        )
    }

    /**
     * The same instance is given to the page view, so actions run by the page view and by callers
     * holding this property go through one executor.
     */
    val actionExecutor: ActionExecutor
    /**
     * Holds the HorizontalMultiPagesPageView built in init, exposed only through the
     * InstallationNavigator type.
     */
    val pageView: InstallationNavigator

    init {

        // Created once from the navigation flow and given to both the executor and the page view,
        // so both report operations to the same listener.
        val operationListener = OperationListenerFactory.create(layerNavigationFlow)

        // These locals capture the AppContainer values present at construction; the objects built
        // below keep those references.
        val accountService = AppContainer.accountService
        val actionResolver = AppContainer.actionResolver
        // Adapter that turns the executor's close, loading, URL and string requests into addOn
        // calls.
        val actionHost = createCloseListener(addOn)
        val eventLogger = AppContainer.eventLogger
        val appConfig = AppContainer.appConfig
        val billingService = AppContainer.billingService
        val distantAssetEventListener = AppContainer.distantAssetEventListener
        val productCache = AppContainer.productCache
        val chordsStep = AppContainer.chordsStep
        val inputInternalManager = AppContainer.inputInternalManager
        // Reads AppContainer.productCatalog on every lookup instead of at construction, and
        // returns its result, null included, unchanged.
        val productLookup = object : BaseActionExecutor.ProductLookup {
            override fun findInAppProduct(inAppProductId: ProductId): InAppProductDetails? {
                return AppContainer.productCatalog.getInAppProductDetails(inAppProductId)
            }
        }
        val onBoardingManager = AppContainer.onBoardingManager
        val navigationFlowTracker = AppContainer.navigationFlowTracker
        val mainThreadPost = AppContainer.mainThreadPost
        val jsonRequester = AppContainer.jsonRequester
        val dispatcherFactory = AppContainer.dispatcherFactory
        val analyticsListener = AppContainer.analyticsListener
        val permissionRequester = AppContainer.permissionRequester
        val timeManager = AppContainer.timeManager
        val uuidManager = AppContainer.uuidManager
        val surveyInternalManager = AppContainer.surveyInternalManager
        // Adapter for the executor's finish, open-URL and submit callbacks.
        val nextActionExecutor = createEventListener(addOn)
        val configurationSyncManager = AppContainer.configurationSyncManager

        // Arguments are positional, so their order has to match PageActionExecutor's constructor
        // parameter by parameter.
        actionExecutor = PageActionExecutor(
            activity,
            accountService,
            actionResolver,
            actionHost,
            eventLogger,
            appConfig,
            billingService,
            container,
            distantAssetEventListener,
            productCache,
            chordsStep,
            inputInternalManager,
            productLookup,
            onBoardingManager,
            navigationFlowTracker,
            operationListener,
            mainThreadPost,
            jsonRequester,
            dispatcherFactory,
            analyticsListener,
            permissionRequester,
            timeManager,
            uuidManager,
            surveyInternalManager,
            nextActionExecutor,
            configurationSyncManager,
            placementRequest,
            pageContainerUuid,
        )
        // Lets the page view hand actions, delayed actions and video readers back to the addOn.
        val actionListener = createActionListener(addOn)
        val errorManager = AppContainer.errorManager
        val pageAnalyticsListener = AppContainer.analyticsListener
        // Same on-demand catalog lookup as productLookup, typed for ActionBinder.
        val productDetailsProvider = object : ActionBinder.InAppProductDetailsProvider {
            override fun getProductDetails(inAppProductId: ProductId): InAppProductDetails? {
                return AppContainer.productCatalog.getInAppProductDetails(inAppProductId)
            }
        }
        // These read again the AppContainer properties already read above for the executor.
        val pageInputInternalManager = AppContainer.inputInternalManager
        val pageSurveyInternalManager = AppContainer.surveyInternalManager
        val pageConfigurationSyncManager = AppContainer.configurationSyncManager
        val pageUuidManager = AppContainer.uuidManager

        // Receives the view the page view finds for an IdleAction and forwards it to
        // addOn.onViewClicked.
        val fadeOnScrollAddOn = createFadeOnScrollAddOn(addOn)

        // stepIndex is passed by name; in the page view it appears only in the message reported
        // when the fade-on-scroll view is missing.
        pageView = HorizontalMultiPagesPageView(
            activity,
            actionExecutor,
            actionListener,
            errorManager,
            pageAnalyticsListener,
            container,
            operationListener,
            placementRequest,
            pageContainerUuid,
            productDetailsProvider,
            pageInputInternalManager,
            pageSurveyInternalManager,
            pageConfigurationSyncManager,
            pageUuidManager,
            fadeOnScrollAddOn,
            stepIndex = stepIndex,
        )

    }

    /**
     * Bridges the executor's ActionHost to the addOn; besides close tracking it also carries
     * loading state, URL opening and string lookup.
     */
    private fun createCloseListener(addOn: PageContainerAddOn): BaseActionExecutor.ActionHost =
        object : BaseActionExecutor.ActionHost {
            override fun trackEvent(closeReason: CompletionEventType, eventPayload: String?, isPremium: Boolean) {
                // Maps completion reasons to onboarding event types; for example
                // RETURN_TO_APP_BUTTON_CLICKED becomes ON_BOARDING_SKIP_CLICKED, and any reason
                // not listed becomes OTHER through the else branch.
                val eventTypeAdapted = when (closeReason) {
                    // Both button dismissals are reported as a skip.
                    CompletionEventType.CLOSE_BUTTON_CLICKED,
                    CompletionEventType.RETURN_TO_APP_BUTTON_CLICKED,
                    -> OnBoardingEventType.ON_BOARDING_SKIP_CLICKED

                    CompletionEventType.BUY_COMPLETED -> OnBoardingEventType.ON_BOARDING_BUY_COMPLETED
                    CompletionEventType.OFFER_PREMIUM_PASS_COMPLETED -> OnBoardingEventType.ON_BOARDING_OFFER_PREMIUM_PASS_COMPLETED
                    CompletionEventType.LOGIN_COMPLETED -> OnBoardingEventType.LOGIN_COMPLETED
                    CompletionEventType.LOGIN_WITH_APPLE_COMPLETED -> OnBoardingEventType.LOGIN_WITH_APPLE_COMPLETED
                    CompletionEventType.LOGIN_WITH_FACEBOOK_COMPLETED -> OnBoardingEventType.LOGIN_WITH_FACEBOOK_COMPLETED
                    CompletionEventType.REGISTER_COMPLETED -> OnBoardingEventType.REGISTER_COMPLETED
                    CompletionEventType.REGISTER_WITH_APPLE_COMPLETED -> OnBoardingEventType.REGISTER_WITH_APPLE_COMPLETED
                    CompletionEventType.REGISTER_WITH_FACEBOOK_COMPLETED -> OnBoardingEventType.REGISTER_WITH_FACEBOOK_COMPLETED

                    else -> OnBoardingEventType.OTHER
                }
                addOn.onClosed(eventTypeAdapted, eventPayload, isPremium)
            }

            override fun setLoading(loading: Boolean) = addOn.onLoadingChanged(loading)
            override fun setPendingUuid(url: String) = addOn.openUrl(url)
            // Resolves the resource id through the addOn instead of through the activity.
            override fun getInputText(resId: Int): String = addOn.getStringResource(resId)
        }


    /**
     * The page view passes the resolved view to applyFadeOnScroll; here it goes on to
     * addOn.onViewClicked.
     */
    private fun createFadeOnScrollAddOn(addOn: PageContainerAddOn): HorizontalMultiPagesPageView.FadeOnScrollAddOn =
        object : HorizontalMultiPagesPageView.FadeOnScrollAddOn {
            override fun applyFadeOnScroll(view: View) {
                addOn.onViewClicked(view)
            }
        }

    private fun createActionListener(addOn: PageContainerAddOn): ActionBinder.AddOn =
        object : ActionBinder.AddOn {
            override fun handleAction(action: Action) {
                addOn.runAction(action)
            }

            // Passes the execution context along with the delayed action, keeping the container
            // and page ids it was built with.
            override fun handleEventAction(
                delayedAction: DelayAction,
                executionContext: ActionExecutor.ExecutionContext,
            ) = addOn.scheduleDelayedAction(delayedAction, executionContext)

            override fun handleVideoReader(solleVikVideoReaderView: SolleVikVideoReaderView) =
                addOn.attachVideoReader(solleVikVideoReaderView)
        }

    /**
     * Connects PageActionExecutor's next-step callbacks to the addOn: onFinish calls onDismissed,
     * onOpenUrl's payload goes to onEvent, and onSubmit's four fields go to trackEvent unchanged.
     */
    private fun createEventListener(addOn: PageContainerAddOn): PageActionExecutor.NextActionExecutor =
        object : PageActionExecutor.NextActionExecutor {
            override fun onFinish() = addOn.onDismissed()
            override fun onOpenUrl(eventPayload: String) = addOn.onEvent(eventPayload)
            override fun onSubmit(
                eventType: String?,
                data: List<String?>?,
                metadata: String?,
                priority: Int?,
            ) = addOn.trackEvent(eventType, data, metadata, priority)
        }
}
