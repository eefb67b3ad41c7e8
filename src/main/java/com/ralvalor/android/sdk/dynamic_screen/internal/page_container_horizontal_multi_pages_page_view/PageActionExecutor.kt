/*
 * Routes page actions from a horizontal multi-page container to a host callback instead of the
 * base executor. Navigate, submit and pass-through actions are handled here, and every other
 * action type goes to the base class. Each handled case first runs the action's follow-up
 * candidates through executeAll, then hides the keyboard where needed. It then reports the outcome
 * to NextActionExecutor. A submit also records the survey answers through the operation listener
 * before the host is told.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import actions.Action
import actions.DataAction
import actions.EventPayloadAction
import actions.PassThroughAction
import actions.SurveyChoiceAction
import action.execution.ActionExecutor
import action.execution.ActionExecutor2 as BaseActionExecutor
import app.action.select.ActionResolver
import app.analytics.events.AccountService
import app.analytics.events.AdsRewardDelegate
import app.analytics.events.AnalyticsListener
import app.analytics.events.AssetLoading
import app.analytics.events.BillingService
import app.config2.AppConfig
import app.dispatch.DispatcherFactory
import app.di.AppContainer
import app.dynamicconfig.ConfigurationSyncManager
import app.navigation3.NavigationFlowTracker
import app.net.JsonRequester
import app.placement.PlacementRequest
import app.tracking.DistantAssetEventListener
import app.tracking.operation.OperationListener
import app.survey.SurveyInternalManager
import keyboard.KeyboardManager
import app.time.TimeManager
import permissions.PermissionRequester
import identity.UuidManager
import preferences.InputStore
import threading2.Scheduler
import manager.OnBoardingManager
import android.app.Activity
import android.view.ViewGroup

/**
 * Most constructor arguments go straight to the base executor, plus an input image import manager
 * taken from AppContainer; keyboardManager and nextActionExecutor are not passed on.
 */
internal class PageActionExecutor(
    activity: Activity,
    accountDelegate: AccountService,
    actionPrioritizer: ActionResolver,
    addOn: BaseActionExecutor.ActionHost,
    adsRewardDelegate: AdsRewardDelegate,
    baseConfig: AppConfig,
    billingDelegate: BillingService,
    container: ViewGroup,
    distantTelraNiaTrackingManager: DistantAssetEventListener,
    keyboardManager: KeyboardManager,
    imageLoader: AssetLoading,
    inputInternalManager: InputStore,
    inAppProductDetailsProvider: BaseActionExecutor.ProductLookup,
    onBoardingManager: OnBoardingManager,
    layerNavigationFlowManager: NavigationFlowTracker,
    layerOperationManager: OperationListener,
    mainThreadPost: Scheduler, networkManager: JsonRequester,
    workerThreadManager: DispatcherFactory,
    listener: AnalyticsListener,
    permissionManager: PermissionRequester,
    timeManager: TimeManager,
    uuidManager: UuidManager,
    surveyInternalManager: SurveyInternalManager,
    nextActionExecutor: PageActionExecutor.NextActionExecutor,
    dynamicConfigurationSynchronizationManager: ConfigurationSyncManager,
    placementRequest: PlacementRequest,
    pageContainerUuid: String
) : BaseActionExecutor(
    activity,
    accountDelegate,
    actionPrioritizer,
    addOn,
    adsRewardDelegate,
    baseConfig,
    billingDelegate,
    container,
    distantTelraNiaTrackingManager,
    imageLoader,
    AppContainer.getInputImageImportActivityManager(),
    inputInternalManager,
    inAppProductDetailsProvider,
    onBoardingManager,
    layerNavigationFlowManager,
    layerOperationManager,
    mainThreadPost,
    networkManager,
    workerThreadManager,
    listener,
    permissionManager,
    timeManager,
    uuidManager,
    surveyInternalManager,
    dynamicConfigurationSynchronizationManager,
    placementRequest,
    pageContainerUuid
) {
    // Constructor parameters are not properties, so these three are copied into private fields for
    // use by the handlers after construction.
    private val activity: Activity
    private val keyboardManager: KeyboardManager
    private val nextActionExecutor: PageActionExecutor.NextActionExecutor

    init {
        this.activity = activity
        this.keyboardManager = keyboardManager
        this.nextActionExecutor = nextActionExecutor
    }

    // Checks run in this order, so an action that matched more than one type would take the first
    // matching branch. Only unmatched actions reach super.execute.
    override fun execute(action: Action, executionContext: ActionExecutor.ExecutionContext) {
        if (action is EventPayloadAction) {
            handleNavigateAction(action, executionContext)
        } else if (action is DataAction) {
            handleSubmitAction(action, executionContext)
        } else if (action is PassThroughAction) {
            handleCloseAction()
        } else {
            super.execute(action, executionContext)
        }
    }

    private fun handleNavigateAction(
        action: EventPayloadAction,
        executionContext: ActionExecutor.ExecutionContext
    ) {
        // Follow-up candidates run before the keyboard is hidden and before the payload reaches
        // the host.
        executeAll(action, action.nextActionCandidates, executionContext)
        keyboardManager.hideKeyboard(this.activity)
        // The raw event payload string is handed over as the URL argument.
        nextActionExecutor.onOpenUrl(action.eventPayload)
    }

    private fun handleSubmitAction(action: DataAction, executionContext: ActionExecutor.ExecutionContext) {
        val actions = action.nextActionCandidates
        executeAll(action, actions, executionContext)
        // A non-null caption always wins over any survey choice among the candidates.
        var submitId: String? = action.caption
        if (submitId == null) {
            // Without a caption, the survey of the first survey choice action identifies the submission.
            var surveyChoiceAction = actions.firstOrNull() { it is SurveyChoiceAction } as SurveyChoiceAction?
            if (surveyChoiceAction != null) {
                // For example, with no caption and candidates [A, SurveyChoice(q7),
                // SurveyChoice(q9)], q7 is used and q9 is ignored.
                submitId = surveyChoiceAction.surveyChoice.questionId
            }
        }
        if (submitId != null) {
            // Answers are read after executeAll, so choices applied by the candidates just run are
            // included.
            val answers = surveyInternalManager.getAnswers(submitId)
            // The operation is created from the current context's chain with USER origin before
            // the answer is logged against it.
            val operation = executionContext.operationChain
                .createExecution(executionContext, AnalyticsListener.OperationLayer.OperationOrigin.USER)
            layerOperationManager.answerQuestion(operation, submitId, answers)
            // Label and badge count come from the action itself, not from the survey.
            nextActionExecutor.onSubmit(submitId, answers, action.label, action.badgeCount)
        } else {
            // The keyboard is hidden only in this branch, where no submission id was found. The
            // host then gets null id and null answers.
            keyboardManager.hideKeyboard(this.activity)
            nextActionExecutor.onSubmit(null, null, action.label, action.badgeCount)
        }
    }

    // Public, so callers can close the page without dispatching a PassThroughAction.
    fun handleCloseAction() {
        keyboardManager.hideKeyboard(this.activity)
        nextActionExecutor.onFinish()
    }

    // Callbacks to the owning page: onOpenUrl after a navigate action, onSubmit after a submit
    // action, and onFinish after a close.
    interface NextActionExecutor {
        fun onOpenUrl(url: String)

        fun onSubmit(submitId: String?, answers: List<String?>?, label: String?, badgeCount: Int?)

        fun onFinish()
    }
}
