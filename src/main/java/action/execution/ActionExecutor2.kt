/*
 * Runs the actions of a dynamic screen against the views inside container. execute picks a handler
 * by the action's runtime type. The handler changes views, survey answers, stored inputs, account
 * or billing state, then usually passes the action's nextActionCandidates through
 * actionPrioritizer and calls execute again, so chains run depth first. View and state handlers
 * continue at once. Account, billing, ad-reward and permission handlers continue only from their
 * callbacks, and keep addOn's loading state on until then. Success callbacks stamp a reason onto a
 * following CloseAction or ReturnToAppAction, which executeSendEvent and executeReturnToApp later
 * report, and navigation looks up its target in the synchronized dynamic configuration before
 * starting a new PageContainerActivity.
 */
package action.execution

import actions.Action
import actions.BareAction
import actions.BooleanFlagAction
import actions.CandidateAction
import actions.CloseAction
import actions.CounterAction
import actions.EmptyAction
import actions.ForgetPasswordAction
import actions.ImageChoiceAction
import actions.InjectBillingTextAction
import actions.InjectInputTextAction
import actions.InjectTextAction
import actions.InputImageAction
import actions.InputImageImportAction
import actions.LoginAction
import actions.LoginAppleAction
import actions.LoginFacebookAction
import actions.NavigateAction
import actions.NoPayloadAction
import actions.OfferPremiumPassAction
import actions.OnBoardingCompleteAction
import actions.OpenUrlAction
import actions.PermissionAction
import actions.PlainAction
import actions.PurchaseAction
import actions.RegisterAction
import actions.RegisterAppleAction
import actions.RegisterFacebookAction
import actions.RegisterGoogleAction
import actions.RegisterWithoutPasswordAction
import actions.RequestMagicLinkAction
import actions.RequestOneTimeCodeAction
import actions.ResIdAction
import actions.ReturnToAppAction
import actions.SilentAction
import actions.SubmitMagicLinkCodeAction
import actions.SubmitOneTimeCodeAction
import actions.SurveyChoiceAction
import actions.SurveySeekBarAction
import actions.SurveyVisibilityAction
import actions.TextAction
import actions.TripleLinkAction
import actions.VideoReaderAction

import action.execution.ActionExecutor.ExecutionContext
import app.action.select.ActionResolver
import app.analytics.events.AccountService
import app.analytics.events.AccountService.ConnectionCodeRequestCompletion
import app.analytics.events.AccountService.LoginCompletion
import app.analytics.events.AccountService.OneTimeCodeRequestCompletion
import app.analytics.events.AccountService.PasswordResetCompletion
import app.analytics.events.AccountService.RegisterCompletion
import app.analytics.events.AdsRewardService
import app.analytics.events.AdsRewardDelegate.RewardCallback
import app.analytics.events.AnalyticsListener
import app.analytics.events.AnalyticsListener.AllLayersData
import app.analytics.events.AnalyticsListener.CompletionEventType
import app.analytics.events.AnalyticsListener.OperationLayer.OperationOrigin.BACKGROUND
import app.analytics.events.AnalyticsListener.ReturnEventType
import app.analytics.events.AssetLoading
import app.analytics.events.AuthenticationType
import app.analytics.events.BillingService
import app.analytics.events.BillingService.PurchaseFailureCallback
import app.analytics.events.BillingService.RestoreCallback
import app.analytics.events.SurveyChoice
import app.config2.AppConfig
import app.dispatch.DispatcherFactory
import app.dynamicconfig.ConfigurationSyncManager
import app.dynamicconfig.ConfigurationSyncManager.SynchronizationTrigger
import app.navigation3.NavigationFlowTracker
import app.net.JsonRequester
import manager.OnBoardingManager
import app.placement.PlacementRequest
import app.placement2.ActivityNavigator
import app.survey.SurveyInternalManager
import app.time.TimeManager
import app.tracking.DistantAssetEventListener
import app.tracking.operation.OperationListener
import billing.ProductDetails
import billing.InAppProductId
import identity.UuidManager
import permissions.PermissionRequester
import permissions.PermissionRequester.PermissionCallback
import preferences.InputStore
import threading2.Scheduler

import android.app.Activity
import android.graphics.BitmapFactory
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.internal.input_image_import_activity.ImageImporter
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity.Companion.PageContainerUuid
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikSeekBar
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView

/**
 * Every collaborator is passed in, and the class keeps no mutable fields of its own, so all state
 * it changes lives in the views of container, in inputInternalManager, surveyInternalManager and
 * the other managers, or on the action objects themselves. pageContainerUuid identifies the
 * current page container in every tracking call and acts as the source of navigation. activity is
 * handed to the account, billing, permission and navigation calls that need a host screen.
 */
open class ActionExecutor2(
    private val activity: Activity,
    private val accountDelegate: AccountService,
    private val actionPrioritizer: ActionResolver,
    private val addOn: ActionHost,
    private val adsRewardDelegate: AdsRewardService,
    private val baseConfig: AppConfig,
    private val billingDelegate: BillingService,
    private val container: ViewGroup,
    private val distantTelraNiaTrackingManager: DistantAssetEventListener,
    private val imageLoader: AssetLoading,
    private val inputImageImportActivityManager: ImageImporter,
    private val inputInternalManager: InputStore,
    private val inAppProductDetailsProvider: ProductLookup,
    private val onBoardingManager: OnBoardingManager,
    private val layerNavigationFlowManager: NavigationFlowTracker,
    protected val layerOperationManager: OperationListener,
    private val mainThreadPost: Scheduler,
    private val networkManager: JsonRequester,
    private val workerThreadManager: DispatcherFactory,
    private val listener: AnalyticsListener,

    private val permissionManager: PermissionRequester,
    private val timeManager: TimeManager,
    private val uuidManager: UuidManager,
    protected val surveyInternalManager: SurveyInternalManager,
    private val dynamicConfigurationSynchronizationManager: ConfigurationSyncManager,
    private val placementRequest: PlacementRequest,
    private val pageContainerUuid: String
): ActionExecutor {

    /**
     * Runs the given actions one after another through execute. Each action, together with any
     * follow-ups it triggers synchronously, finishes before the next one in the list starts.
     * Asynchronous ones only start their request before the loop moves on. An empty list does
     * nothing.
     */
    protected fun executeAll(previousAction: Action,
                             actions: List<Action>,
                             executionContext: ExecutionContext
    ) {
        actions.forEach { action -> execute(action, executionContext) }
    }

    /**
     * Handles OpenUrlAction. It reports the url as a string event with the current page container,
     * passes the same url to addOn.setPendingUuid, and then runs only the first candidate that
     * actionPrioritizer resolves. When resolveFirst returns null, the chain ends here.
     */
    private fun executeTrackEvent(action: Action, executionContext: ExecutionContext) {
        action as OpenUrlAction
        val url = action.url

        // Track event
        listener.trackStringEvent(allLayersData, pageContainerUuid, url)

        // Notify the host of the opened URL
        addOn.setPendingUuid(url)

        // Continue execution of next action
        actionPrioritizer.resolveFirst(action.nextActionCandidates)
            ?.let { nextAction -> execute(nextAction, executionContext) }
    }

    /**
     * Handles TextAction purely as a branching point. No view is touched; every action that
     * resolveAll returns is executed in list order, each through the full dispatch in execute.
     */
    private fun executeActionList(action: Action, executionContext: ExecutionContext) {
        action as TextAction
        actionPrioritizer.resolveAll(action.nextActionCandidates)
            .forEach { nextAction -> execute(nextAction, executionContext) }
    }

    /**
     * Handles TripleLinkAction by looking up its viewId in container and letting a
     * ViewActionHandler apply the action to that view. It then runs all resolved follow-ups
     * through executeAll.
     */
    private fun executeInflateView(action: Action, executionContext: ExecutionContext) {
        val targetView = container.findViewById<View>((action as TripleLinkAction).viewId)
        // When the view reports edit mode, the method returns before any handler is built, so
        // neither the view change nor the follow-up actions run.
        if (targetView.isInEditMode) {
            return
        }
        // A new handler and a new VectorDrawableLoader are built on every call, so nothing carries
        // over between two TripleLinkAction executions through this class. The loader receives the
        // config, the main-thread scheduler, the network requester and the worker dispatcher it
        // needs to fetch drawables off the main thread.
        val handler = ViewActionHandler(
            distantTelraNiaTrackingManager,
            VectorDrawableLoader(baseConfig, mainThreadPost, networkManager, workerThreadManager),
            pageContainerUuid,
            timeManager,
            uuidManager
        )
        handler.applyAction(targetView, action)
        executeAll(action, actionPrioritizer.resolveAll(action.nextActionCandidates), executionContext)
    }

    /**
     * Handles ImageChoiceAction in the same shape as executeInflateView, but with an
     * ImageSetApplier built on imageLoader. The edit-mode check again skips both the image work
     * and all follow-ups.
     */
    private fun executeBindView(action: Action, executionContext: ExecutionContext) {
        action as ImageChoiceAction
        val targetView = container.findViewById<View>(action.viewId)
        if (targetView.isInEditMode) {
            return
        }
        val handler = ImageSetApplier(
            distantTelraNiaTrackingManager,
            imageLoader,
            pageContainerUuid,
            timeManager,
            uuidManager
        )
        handler.apply(targetView, action)
        executeAll(action, actionPrioritizer.resolveAll(action.nextActionCandidates), executionContext)
    }

    /**
     * The target must be a SolleVikVideoReaderView, or the cast throws.
     */
    private fun executeConfigureVideo(action: Action, executionContext: ExecutionContext) {
        action as BooleanFlagAction
        (container.findViewById<View>(action.viewId) as SolleVikVideoReaderView)
            .setVideoLooping(action.flag)
        executeAll(action, actionPrioritizer.resolveAll(action.nextActionCandidates), executionContext)
    }

    /**
     * Handles CounterAction by making the view VISIBLE and bringing its alpha to 1. count is read
     * as a duration in milliseconds. Follow-ups start right after the animation is started,
     * without waiting for it to end.
     */
    private fun executeShowView(action: Action, executionContext: ExecutionContext) {
        action as CounterAction
        val targetView = container.findViewById<View>(action.viewId)
        targetView.visibility = View.VISIBLE
        val delayInMilliseconds = action.count
        // A positive count animates from the view's current alpha, so count 300 gives a 300 ms
        // fade-in. A count of 0 or a negative count sets alpha to 1 at once with no animation.
        if (delayInMilliseconds > 0) {
            targetView.animate().alpha(1f).setDuration(delayInMilliseconds.toLong()).start()
        } else {
            targetView.alpha = 1f
        }
        executeAll(action, actionPrioritizer.resolveAll(action.nextActionCandidates), executionContext)
    }

    /**
     * Handles SurveyVisibilityAction. The action decides the target's visibility itself, from the
     * stored inputs and survey answers it receives here, and then all resolved follow-ups run.
     */
    private fun executeSurveyVisibility(action: Action, executionContext: ExecutionContext) {
        action as SurveyVisibilityAction
        // The id R.id.a is refused with an IllegalStateException before any lookup. The same guard
        // appears in the three text-injection handlers.
        if (action.viewId == R.id.a) {
            throw IllegalStateException("ShowHideWithInputsConditionsAction should not target back button")
        }
        val targetView = container.findViewById<View>(action.viewId)
        action.updateVisibility(targetView, inputInternalManager, surveyInternalManager)
        executeAll(action, actionPrioritizer.resolveAll(action.nextActionCandidates), executionContext)
    }

    /**
     * Handles PlainAction by showing a password field's text as plain characters. The view must be
     * a TextView, or the cast throws a ClassCastException.
     */
    private fun executeShowPassword(action: Action, executionContext: ExecutionContext) {
        action as PlainAction
        val targetView = container.findViewById<View>(action.viewId) as TextView
        val isEditText = targetView is EditText
        // -1 is only a placeholder. It is overwritten whenever the view is an EditText, and it is
        // never used for a plain TextView.
        var cursorPosition = -1
        if (isEditText) {
            cursorPosition = (targetView as EditText).selectionStart
        }
        // The cursor is read before and written back after the transformation method is swapped,
        // so the caret stays where the user left it. executeHidePassword repeats the same steps
        // with PasswordTransformationMethod.
        targetView.transformationMethod = HideReturnsTransformationMethod.getInstance()
        if (isEditText) {
            (targetView as EditText).setSelection(cursorPosition)
        }
        executeAll(action, actionPrioritizer.resolveAll(action.nextActionCandidates), executionContext)
    }

    /**
     * Handles SurveyChoiceAction in two phases. It first changes the stored answers for the
     * question, then it may mirror the new state onto the target view.
     */
    private fun executeUpdateSet(action: Action, executionContext: ExecutionContext) {
        action as SurveyChoiceAction

        // Update survey internal state
        val surveyChoice = action.surveyChoice
        val questionId = surveyChoice.questionId
        val answerId = surveyChoice.answerId
        // SET passes the answer straight to setAnswer, ADD and REMOVE edit one answer, and TOGGLE
        // flips membership. For example, with stored answers a1 and a2, toggling a1 removes it and
        // leaves a2; toggling a3 adds it.
        when (surveyChoice.answerType) {
            SurveyChoice.AnswerType.SET ->
                surveyInternalManager.setAnswer(questionId, answerId)
            SurveyChoice.AnswerType.ADD ->
                surveyInternalManager.addAnswer(questionId, answerId)
            SurveyChoice.AnswerType.REMOVE ->
                surveyInternalManager.removeAnswer(questionId, answerId)
            SurveyChoice.AnswerType.TOGGLE -> {
                // Membership is read from getAnswers before the change. Doing the add or remove
                // based on that reading is what makes TOGGLE flip the state, rather than set it.
                val hasCurrentAnswer = surveyInternalManager.getAnswers(questionId).contains(answerId)
                if (hasCurrentAnswer) {
                    surveyInternalManager.removeAnswer(questionId, answerId)
                } else {
                    surveyInternalManager.addAnswer(questionId, answerId)
                }
            }
        }

        // Update target UiControls with the updated survey internal state
        val targetView = container.findViewById<View>(action.viewId)
        // The chain continues only in the TOGGLE_SELECTED branch. With NOTHING, the answers are
        // still updated, but no follow-up action runs.
        when (action.actionOnTargetType) {
            SurveyChoiceAction.ActionOnTargetType.NOTHING -> {
                // Do nothing
            }
            SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED -> {
                // The answers are read again after the update above. For a TOGGLE that has just
                // removed the answer, isSelected becomes false.
                val isCurrentlySelected =
                    surveyInternalManager.getAnswers(questionId).contains(answerId)
                targetView.isSelected = isCurrentlySelected
                executeAll(action, actionPrioritizer.resolveAll(action.nextActionCandidates), executionContext)
            }
        }
    }

    /**
     * Handles SurveySeekBarAction by saving the target's progress as the answer of
     * surveyQuestionId with setAnswer, which takes the place of any earlier stored value. It then
     * runs all resolved follow-ups.
     */
    private fun executeStoreSeekBarProgress(action: Action, executionContext: ExecutionContext) {
        val surveyQuestionId = (action as SurveySeekBarAction).surveyQuestionId
        val targetView = container.findViewById<View>(action.viewId)
        // The SolleVikSeekBar check comes first so its own getProgress is used. Any other
        // view must be a SeekBar, or the cast throws. Progress is stored as text, so 42 becomes
        // "42".
        if (targetView is SolleVikSeekBar) {
            surveyInternalManager.setAnswer(surveyQuestionId, targetView.getProgress().toString())
        } else {
            surveyInternalManager.setAnswer(surveyQuestionId, (targetView as SeekBar).progress.toString())
        }
        executeAll(action, actionPrioritizer.resolveAll(action.nextActionCandidates), executionContext)
    }

    /**
     * Handles VideoReaderAction. A VideoReaderHandler registers a prepare listener for the action,
     * and the follow-ups run at once, without waiting for the video to be prepared.
     */
    private fun executeCustomAction(action: Action, executionContext: ExecutionContext) {
        VideoReaderHandler(
            distantTelraNiaTrackingManager,
            pageContainerUuid,
            timeManager,
            uuidManager
        )
            .attachPrepareListener(action as VideoReaderAction)
        executeAll(action, actionPrioritizer.resolveAll(action.nextActionCandidates), executionContext)
    }

    /**
     * Handles LoginAppleAction through loginWithProvider with AuthenticationType.APPLE. The method
     * returns right after starting the request. All remaining work happens in the callback, which
     * reports the outcome to layerOperationManager.
     */
    private fun executeLoginWithApple(action: Action, executionContext: ExecutionContext) {
        action as LoginAppleAction
        // Loading is turned on before the request, and both callbacks turn it off again before
        // doing anything else.
        addOn.setLoading(true)
        // The operation chain is captured now, so that each callback can create a BACKGROUND
        // execution from the same executionContext at the moment it fires.
        val executionFactory = executionContext.operationChain
        accountDelegate.loginWithProvider(activity, AuthenticationType.APPLE, object : LoginCompletion {
            // On failure only loading and the failed authentication are reported; no follow-up
            // action runs, so the screen stays as it is.
            override fun failed() {
                addOn.setLoading(false)
                layerOperationManager.failAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.APPLE)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.completeAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.APPLE)
                // All resolved follow-ups run on success. Before they run, each CloseAction gets a
                // closeReason and each ReturnToAppAction a returnToAppReason, so that
                // executeSendEvent and executeReturnToApp report this login as the cause. Other
                // action types pass through unchanged.
                val successActions = actionPrioritizer.resolveAll(action.nextActionCandidates)
                successActions.forEach { nextAction ->
                    if (nextAction is CloseAction) {
                        nextAction.closeReason = CompletionEventType.LOGIN_WITH_APPLE_COMPLETED
                    } else if (nextAction is ReturnToAppAction) {
                        nextAction.returnToAppReason = ReturnEventType.LOGIN_WITH_APPLE_COMPLETED
                    }
                }
                executeAll(action, successActions, executionContext)
            }
        })
    }

    /**
     * Handles LoginAction. Email and password are read through addOn.getInputText from the
     * resource ids in the action. They are then sent to loginWithEmail, and the result is reported
     * as AuthenticationType.MWM.
     */
    private fun executeLoginWithMwm(action: Action, executionContext: ExecutionContext) {
        // The inputs are read once, before the request starts, so edits the user makes while
        // loading have no effect on this attempt.
        val email = addOn.getInputText((action as LoginAction).emailResId)
        val password = addOn.getInputText(action.passwordResId)
        addOn.setLoading(true)
        val executionFactory = executionContext.operationChain
        accountDelegate.loginWithEmail(activity, email, password, object : LoginCompletion {
            override fun failed() {
                addOn.setLoading(false)
                layerOperationManager.failAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.MWM)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.completeAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.MWM)
                val successActions = actionPrioritizer.resolveAll(action.nextActionCandidates)
                successActions.forEach { nextAction ->
                    if (nextAction is CloseAction) {
                        nextAction.closeReason = CompletionEventType.LOGIN_COMPLETED
                    } else if (nextAction is ReturnToAppAction) {
                        nextAction.returnToAppReason = ReturnEventType.LOGIN_COMPLETED
                    }
                }
                executeAll(action, successActions, executionContext)
            }
        })
    }

    /**
     * Handles SubmitMagicLinkCodeAction. The action's code field is a resource id, and the text
     * typed there is passed to loginWithConnectionCode. The result is reported as
     * MWM_CONNECTION_CODE, and a success stamps LOGIN_COMPLETED, the same reason the email login
     * uses.
     */
    private fun executeLoginWithMwmConnectionCode(action: Action, executionContext: ExecutionContext) {
        val code = addOn.getInputText((action as SubmitMagicLinkCodeAction).code)
        addOn.setLoading(true)
        val executionFactory = executionContext.operationChain
        accountDelegate.loginWithConnectionCode(activity, code, object : LoginCompletion {
            override fun failed() {
                addOn.setLoading(false)
                layerOperationManager.failAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.MWM_CONNECTION_CODE)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.completeAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.MWM_CONNECTION_CODE)
                val successActions = actionPrioritizer.resolveAll(action.nextActionCandidates)
                successActions.forEach { nextAction ->
                    if (nextAction is CloseAction) {
                        nextAction.closeReason = CompletionEventType.LOGIN_COMPLETED
                    } else if (nextAction is ReturnToAppAction) {
                        nextAction.returnToAppReason = ReturnEventType.LOGIN_COMPLETED
                    }
                }
                executeAll(action, successActions, executionContext)
            }
        })
    }

    /**
     * Handles SubmitOneTimeCodeAction. It reads both the code and the email field, then calls
     * loginWithOneTimeCode with the code before the email, and reports the result as
     * MWM_ONE_TIME_CODE.
     */
    private fun executeLoginWithMwmOneTimeCode(action: Action, executionContext: ExecutionContext) {
        val code = addOn.getInputText((action as SubmitOneTimeCodeAction).codeResId)
        val email = addOn.getInputText(action.emailResId)
        addOn.setLoading(true)
        val executionFactory = executionContext.operationChain
        accountDelegate.loginWithOneTimeCode(activity, code, email, object : LoginCompletion {
            override fun failed() {
                addOn.setLoading(false)
                layerOperationManager.failAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.MWM_ONE_TIME_CODE)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.completeAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.MWM_ONE_TIME_CODE)
                val successActions = actionPrioritizer.resolveAll(action.nextActionCandidates)
                successActions.forEach { nextAction ->
                    if (nextAction is CloseAction) {
                        nextAction.closeReason = CompletionEventType.LOGIN_COMPLETED
                    } else if (nextAction is ReturnToAppAction) {
                        nextAction.returnToAppReason = ReturnEventType.LOGIN_COMPLETED
                    }
                }
                executeAll(action, successActions, executionContext)
            }
        })
    }

    /**
     * Handles LoginFacebookAction with the same provider flow as executeLoginWithApple, using
     * AuthenticationType.FACEBOOK and the FACEBOOK-specific completion reasons.
     */
    private fun executeLoginWithFacebook(action: Action, executionContext: ExecutionContext) {
        action as LoginFacebookAction
        addOn.setLoading(true)
        val executionFactory = executionContext.operationChain
        accountDelegate.loginWithProvider(activity, AuthenticationType.FACEBOOK, object : LoginCompletion {
            override fun failed() {
                addOn.setLoading(false)
                layerOperationManager.failAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.FACEBOOK)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.completeAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.FACEBOOK)
                val successActions = actionPrioritizer.resolveAll(action.nextActionCandidates)
                successActions.forEach { nextAction ->
                    if (nextAction is CloseAction) {
                        nextAction.closeReason = CompletionEventType.LOGIN_WITH_FACEBOOK_COMPLETED
                    } else if (nextAction is ReturnToAppAction) {
                        nextAction.returnToAppReason = ReturnEventType.LOGIN_WITH_FACEBOOK_COMPLETED
                    }
                }
                executeAll(action, successActions, executionContext)
            }
        })
    }

    /**
     * CandidateAction is dispatched here, so that action type starts a login with
     * AuthenticationType.GOOGLE. Its nextActionCandidates are resolved and stamped just as in the
     * other provider logins.
     */
    private fun executeLoginWithGoogle(action: Action, executionContext: ExecutionContext) {
        action as CandidateAction
        addOn.setLoading(true)
        val executionFactory = executionContext.operationChain
        accountDelegate.loginWithProvider(activity, AuthenticationType.GOOGLE, object : LoginCompletion {
            override fun failed() {
                addOn.setLoading(false)
                layerOperationManager.failAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.GOOGLE)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.completeAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.GOOGLE)
                val successActions = actionPrioritizer.resolveAll(action.nextActionCandidates)
                successActions.forEach { nextAction ->
                    if (nextAction is CloseAction) {
                        nextAction.closeReason = CompletionEventType.LOGIN_WITH_GOOGLE_COMPLETED
                    } else if (nextAction is ReturnToAppAction) {
                        nextAction.returnToAppReason = ReturnEventType.LOGIN_WITH_GOOGLE_COMPLETED
                    }
                }
                executeAll(action, successActions, executionContext)
            }
        })
    }

    /**
     * Handles ForgetPasswordAction by sending a reset for the typed email. Only succeeded is
     * overridden here. On success, loading is cleared and all follow-ups run with no completion
     * reason stamped.
     */
    private fun executeSendPasswordReset(action: Action, executionContext: ExecutionContext) {
        val email = addOn.getInputText((action as ForgetPasswordAction).emailResId)
        addOn.setLoading(true)
        accountDelegate.sendPasswordReset(activity, email, object : PasswordResetCompletion {
            override fun succeeded() {
                addOn.setLoading(false)
                val successActions = actionPrioritizer.resolveAll(action.nextActionCandidates)
                executeAll(action, successActions, executionContext)
            }
        })
    }

    /**
     * Handles RequestOneTimeCodeAction. On failure, only the loading state is cleared: the
     * errorMessage is not shown, and no follow-up runs. On success, all follow-ups run unchanged.
     */
    private fun executeSendOneTimeCode(action: Action, executionContext: ExecutionContext) {
        val email = addOn.getInputText((action as RequestOneTimeCodeAction).emailResId)
        addOn.setLoading(true)
        accountDelegate.requestOneTimeCode(activity, email, object : OneTimeCodeRequestCompletion {
            override fun failed(errorMessage: String) {
                addOn.setLoading(false)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                val successActions = actionPrioritizer.resolveAll(action.nextActionCandidates)
                executeAll(action, successActions, executionContext)
            }
        })
    }

    /**
     * Handles RequestMagicLinkAction. Along with the typed email, the action's destinationUrl goes
     * to requestConnectionCode. Callback handling matches executeSendOneTimeCode.
     */
    private fun executeRequestConnectionCode(action: Action, executionContext: ExecutionContext) {
        val email = addOn.getInputText((action as RequestMagicLinkAction).emailResId)
        addOn.setLoading(true)
        accountDelegate.requestConnectionCode(activity, email, action.destinationUrl, object : ConnectionCodeRequestCompletion {
            override fun failed(errorMessage: String) {
                addOn.setLoading(false)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                val successActions = actionPrioritizer.resolveAll(action.nextActionCandidates)
                executeAll(action, successActions, executionContext)
            }
        })
    }

    /**
     * Handles RegisterGoogleAction, which registers through registerWithProvider with
     * AuthenticationType.GOOGLE. It also passes the consent flag computed from an optional
     * checkbox.
     */
    private fun executeRegisterWithGoogle(action: Action, executionContext: ExecutionContext) {
        action as RegisterGoogleAction
        // Consent defaults to true and changes only when the action names a checkbox.
        var isConsentGiven = true
        addOn.setLoading(true)
        val consentCheckBoxId = action.termsAcceptanceCheckboxResId
        // A resource id of 0 means no checkbox, and consent stays true. Otherwise the checkbox
        // state is used, flipped when termsAcceptanceCheckboxInverse is set. A checked box with
        // inverse gives false, and an unchecked box with inverse gives true.
        if (consentCheckBoxId != 0) {
            val checked = container.findViewById<CheckBox>(consentCheckBoxId).isChecked
            isConsentGiven = if (action.termsAcceptanceCheckboxInverse) !checked else checked
        }
        val executionFactory = executionContext.operationChain
        accountDelegate.registerWithProvider(activity, AuthenticationType.GOOGLE, isConsentGiven, object : RegisterCompletion {
            override fun failed() {
                addOn.setLoading(false)
                layerOperationManager.failAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.GOOGLE)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.completeAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.GOOGLE)
                val successActions = actionPrioritizer.resolveAll(action.nextActionCandidates)
                successActions.forEach { nextAction ->
                    if (nextAction is CloseAction) {
                        nextAction.closeReason = CompletionEventType.REGISTER_WITH_GOOGLE_COMPLETED
                    } else if (nextAction is ReturnToAppAction) {
                        nextAction.returnToAppReason = ReturnEventType.REGISTER_WITH_GOOGLE_COMPLETED
                    }
                }
                executeAll(action, successActions, executionContext)
            }
        })
    }

    /**
     * Handles RegisterFacebookAction with the same consent reading and callback flow as
     * executeRegisterWithGoogle, using AuthenticationType.FACEBOOK and its REGISTER_WITH_FACEBOOK
     * reasons.
     */
    private fun executeRegisterWithFacebook(action: Action, executionContext: ExecutionContext) {
        action as RegisterFacebookAction
        var isConsentGiven = true
        addOn.setLoading(true)
        val consentCheckBoxId = action.termsAcceptanceCheckboxResId
        if (consentCheckBoxId != 0) {
            val checked = container.findViewById<CheckBox>(consentCheckBoxId).isChecked
            isConsentGiven = if (action.termsAcceptanceCheckboxInverse) !checked else checked
        }
        val executionFactory = executionContext.operationChain
        accountDelegate.registerWithProvider(activity, AuthenticationType.FACEBOOK, isConsentGiven, object : RegisterCompletion {
            override fun failed() {
                addOn.setLoading(false)
                layerOperationManager.failAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.FACEBOOK)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.completeAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.FACEBOOK)
                val successActions = actionPrioritizer.resolveAll(action.nextActionCandidates)
                successActions.forEach { nextAction ->
                    if (nextAction is CloseAction) {
                        nextAction.closeReason = CompletionEventType.REGISTER_WITH_FACEBOOK_COMPLETED
                    } else if (nextAction is ReturnToAppAction) {
                        nextAction.returnToAppReason = ReturnEventType.REGISTER_WITH_FACEBOOK_COMPLETED
                    }
                }
                executeAll(action, successActions, executionContext)
            }
        })
    }

    /**
     * Handles RegisterAppleAction. The flow is the same as the other provider registrations, with
     * AuthenticationType.APPLE and the REGISTER_WITH_APPLE reasons.
     */
    private fun executeRegisterWithApple(action: Action, executionContext: ExecutionContext) {
        action as RegisterAppleAction
        var isConsentGiven = true
        addOn.setLoading(true)
        val consentCheckBoxId = action.termsAcceptanceCheckboxResId
        if (consentCheckBoxId != 0) {
            val checked = container.findViewById<CheckBox>(consentCheckBoxId).isChecked
            isConsentGiven = if (action.termsAcceptanceCheckboxInverse) !checked else checked
        }
        val executionFactory = executionContext.operationChain
        accountDelegate.registerWithProvider(activity, AuthenticationType.APPLE, isConsentGiven, object : RegisterCompletion {
            override fun failed() {
                addOn.setLoading(false)
                layerOperationManager.failAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.APPLE)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.completeAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.APPLE)
                val successActions = actionPrioritizer.resolveAll(action.nextActionCandidates)
                successActions.forEach { nextAction ->
                    if (nextAction is CloseAction) {
                        nextAction.closeReason = CompletionEventType.REGISTER_WITH_APPLE_COMPLETED
                    } else if (nextAction is ReturnToAppAction) {
                        nextAction.returnToAppReason = ReturnEventType.REGISTER_WITH_APPLE_COMPLETED
                    }
                }
                executeAll(action, successActions, executionContext)
            }
        })
    }

    /**
     * Handles RegisterAction, which registers with the typed email and password and the consent
     * flag. The result is reported as AuthenticationType.MWM, and success stamps
     * REGISTER_COMPLETED on close and return actions.
     */
    private fun executeRegisterWithEmail(action: Action, executionContext: ExecutionContext) {
        action as RegisterAction
        val email = addOn.getInputText(action.emailResId)
        val password = addOn.getInputText(action.passwordResId)
        val consentCheckBoxId = action.termsAcceptanceCheckboxResId
        // Kotlin requires this val to be assigned exactly once on every branch, and both branches
        // of the checkbox test do so. The meaning of id 0 and of the inverse flag matches the
        // provider registrations.
        val isConsentGiven: Boolean
        if (consentCheckBoxId != 0) {
            val checked = container.findViewById<CheckBox>(consentCheckBoxId).isChecked
            isConsentGiven = if (action.termsAcceptanceCheckboxInverse) !checked else checked
        } else {
            isConsentGiven = true
        }
        addOn.setLoading(true)
        val executionFactory = executionContext.operationChain
        accountDelegate.registerWithEmail(activity, email, password, isConsentGiven, object : RegisterCompletion {
            override fun failed() {
                layerOperationManager.failAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.MWM)
                addOn.setLoading(false)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.completeAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.MWM)
                val successActions = actionPrioritizer.resolveAll(action.nextActionCandidates)
                successActions.forEach { nextAction ->
                    if (nextAction is CloseAction) {
                        nextAction.closeReason = CompletionEventType.REGISTER_COMPLETED
                    } else if (nextAction is ReturnToAppAction) {
                        nextAction.returnToAppReason = ReturnEventType.REGISTER_COMPLETED
                    }
                }
                executeAll(action, successActions, executionContext)
            }
        })
    }

    /**
     * Handles RegisterWithoutPasswordAction through the same registerWithEmail call, with null as
     * the password. Unlike the other registrations, its success runs the follow-ups without
     * stamping any closeReason or returnToAppReason.
     */
    private fun executeRegisterWithMwmCode(action: Action, executionContext: ExecutionContext) {
        action as RegisterWithoutPasswordAction
        val email = addOn.getInputText(action.emailResId)
        val consentCheckBoxId = action.termsAcceptanceCheckboxResId
        val isConsentGiven: Boolean
        if (consentCheckBoxId != 0) {
            val checked = container.findViewById<CheckBox>(consentCheckBoxId).isChecked
            isConsentGiven = if (action.termsAcceptanceCheckboxInverse) !checked else checked
        } else {
            isConsentGiven = true
        }
        addOn.setLoading(true)
        val executionFactory = executionContext.operationChain
        accountDelegate.registerWithEmail(activity, email, null, isConsentGiven, object : RegisterCompletion {
            override fun failed() {
                addOn.setLoading(false)
                layerOperationManager.failAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.MWM)
            }

            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.completeAuthentication(executionFactory.createExecution(executionContext, BACKGROUND), AuthenticationType.MWM)
                val successActions = actionPrioritizer.resolveAll(action.nextActionCandidates)
                executeAll(action, successActions, executionContext)
            }
        })
    }

    /**
     * Handles OnBoardingCompleteAction. The completion steps run only while onBoardingManager
     * reports that onboarding is not finished, so executing this action again later changes
     * nothing but still continues the chain.
     */
    private fun executeOnBoarding(action: Action, executionContext: ExecutionContext) {
        action as OnBoardingCompleteAction
        // Inside this branch the order is: mark onboarding, ask the configuration manager to
        // synchronize with the ON_BOARDING_MARKED_COMPLETED trigger, and then start a BACKGROUND
        // operation for tracking.
        if (!onBoardingManager.isFinished()) {
            // Mark onboarding as completed
            onBoardingManager.prepare()

            // Update Dynamic Configuration Synchronization Manager that OnBoarding is completed
            dynamicConfigurationSynchronizationManager.synchronize(SynchronizationTrigger.ON_BOARDING_MARKED_COMPLETED)

            // Track operation
            val executionFactory = executionContext.operationChain
            layerOperationManager.startOperation(executionFactory.createExecution(executionContext, BACKGROUND))
        }

        // Continue execution of next action
        actionPrioritizer.resolveFirst(action.nextActionCandidates)
            ?.let { nextAction -> execute(nextAction, executionContext) }
    }

    /**
     * Handles OfferPremiumPassAction through billingDelegate.restorePurchases. Only a success
     * callback is given here. On success it clears loading, finishes the tracked operation, and
     * runs all follow-ups with OFFER_PREMIUM_PASS_COMPLETED stamped on them.
     */
    private fun executeOfferPremiumPass(action: Action, executionContext: ExecutionContext) {
        addOn.setLoading(true)
        val executionFactory = executionContext.operationChain
        billingDelegate.restorePurchases(object : RestoreCallback {
            override fun succeeded() {
                addOn.setLoading(false)
                layerOperationManager.finishOperation(executionFactory.createExecution(executionContext, BACKGROUND))
                // The cast to OfferPremiumPassAction happens inside the callback. execute only
                // routes that type here, so the cast holds for every call made through dispatch.
                val successActions = actionPrioritizer.resolveAll((action as OfferPremiumPassAction).nextActionCandidates)
                successActions.forEach { nextAction ->
                    if (nextAction is CloseAction) {
                        nextAction.closeReason = CompletionEventType.OFFER_PREMIUM_PASS_COMPLETED
                    } else if (nextAction is ReturnToAppAction) {
                        nextAction.returnToAppReason = ReturnEventType.OFFER_PREMIUM_PASS_COMPLETED
                    }
                }
                executeAll(action, successActions, executionContext)
            }
        })
    }

    /**
     * Handles BareAction by showing a rewarded ad. Only after the success callback does it clear
     * loading and continue, and then with a single follow-up rather than the whole list.
     */
    private fun executeShowAdsReward(action: Action, executionContext: ExecutionContext) {
        action as BareAction
        addOn.setLoading(true)
        adsRewardDelegate.showRewardedAd(object : RewardCallback {
            override fun succeeded() {
                addOn.setLoading(false)
                // Exclusive execution of the first viable next action
                actionPrioritizer.resolveFirst(action.nextActionCandidates)?.let { nextAction ->
                    if (nextAction is CloseAction) {
                        // Only a CloseAction is stamped here. A ReturnToAppAction chosen after an
                        // ad keeps whatever returnToAppReason it already carries.
                        nextAction.closeReason = CompletionEventType.ADS_REWARD_COMPLETED
                    }
                    execute(nextAction, executionContext)
                }
            }
        })
    }

    /**
     * Handles PurchaseAction by passing the sku, the restorable flag and an operation event for
     * this page to billingDelegate.purchase. The three callbacks differ in what they report and in
     * whether the flow navigates or continues.
     */
    private fun executeBuy(action: Action, executionContext: ExecutionContext) {
        action as PurchaseAction
        val sku = action.sku
        val isRestorable = action.isRestorable
        val executionFactory = executionContext.operationChain
        billingDelegate.purchase(
            activity,
            sku,
            isRestorable,
            layerOperationManager.createOperationEvent(executionFactory.createExecution(executionContext, BACKGROUND)),
            object : PurchaseFailureCallback{
                // On cancel, the optional offerType callback is told first. When offerId is set,
                // the flow then navigates to that target through navigateToPageContainer, which
                // throws if the target cannot be resolved. restorePurchase is reported after that.
                override fun canceled() {
                    val offerId = action.offerId
                    addOn.setLoading(false)
                    val purchaseCallback = action.offerType
                    purchaseCallback?.canceled()

                    // Navigate to target if any inside the layer
                    offerId?.let { navigateToPageContainer(it) }

                    layerOperationManager.restorePurchase(executionFactory.createExecution(executionContext, BACKGROUND), action.sku)
                }

                // On failure the optional offerType callback is told, and restorePurchase is
                // reported with the sku. The flow neither navigates nor continues.
                override fun failed() {
                    addOn.setLoading(false)
                    val purchaseCallback = action.offerType
                    purchaseCallback?.failed()
                    layerOperationManager.restorePurchase(executionFactory.createExecution(executionContext, BACKGROUND), action.sku)
                }

                // On success the optional offerType callback is told and the product is reported
                // through selectProduct. Then only the first resolved follow-up runs, with
                // BUY_COMPLETED set when it is a CloseAction.
                override fun succeeded() {
                    addOn.setLoading(false)
                    // Access callback if any
                    val purchaseCallback = action.offerType
                    purchaseCallback?.succeeded()
                    layerOperationManager.selectProduct(executionFactory.createExecution(executionContext, BACKGROUND), action.sku)
                    // Exclusive execution of the first viable next action
                    actionPrioritizer.resolveFirst(action.nextActionCandidates)?.let { nextAction ->
                        if (nextAction is CloseAction) {
                            nextAction.closeReason = CompletionEventType.BUY_COMPLETED
                        }
                        execute(nextAction, executionContext)
                    }
                }
            })
        // Loading is turned on once purchase has returned, not before the call. Each of the three
        // callbacks turns it off.
        addOn.setLoading(true)
    }

    /**
     * Handles NavigateAction. It navigates to navigationTarget first, which starts a new page
     * container with FinishMode.FINISH. Only if that succeeds do all resolved follow-ups run,
     * still on this executor and against this container.
     */
    private fun executeSequence(action: Action, executionContext: ExecutionContext) {
        navigateToPageContainer((action as NavigateAction).navigationTarget)
        actionPrioritizer.resolveAll(action.nextActionCandidates)
            .forEach { nextAction -> execute(nextAction, executionContext) }
    }

    /**
     * Handles EmptyAction as a plain group: every resolved candidate runs in order, and nothing
     * else is done.
     */
    private fun executeActionGroup(action: Action, executionContext: ExecutionContext) {
        actionPrioritizer.resolveAll((action as EmptyAction).nextActionCandidates)
            .forEach { nextAction -> execute(nextAction, executionContext) }
    }

    /**
     * Handles PermissionAction. A one-shot callback is registered on permissionManager, and then
     * the permissions named by the action are requested.
     */
    private fun executeRequestPermissions(action: Action, executionContext: ExecutionContext) {
        action as PermissionAction
        val permissionNames = action.permissionNames
        val executionFactory = executionContext.operationChain
        // The callback is set before requestPermissions, so a result delivered during or right
        // after the request still finds it.
        permissionManager.setCallback(object : PermissionCallback {
            override fun onResult(permissionNames: List<String>, granted: Boolean) {
                // The callback clears itself first, so a later permission request does not reach
                // this action's continuation.
                permissionManager.setCallback(null)
                layerOperationManager.handlePermissions(
                    executionFactory.createExecution(executionContext, BACKGROUND),
                    permissionNames,
                    granted
                )
                // The action narrows its own candidates by the granted flag, and only the first of
                // those that resolves runs. That is how separate follow-ups for granted and denied
                // outcomes are chosen.
                val candidatesFiltered = action.filterCandidates(granted)
                actionPrioritizer.resolveFirst(candidatesFiltered)
                    ?.let { nextAction: Action -> execute(nextAction, executionContext) }
            }
        })
        permissionManager.requestPermissions(activity, permissionNames)
    }


    /**
     * Handles InputImageImportAction by opening the import screen with the action's metadata. The
     * follow-ups run right away, without waiting for an image to be imported.
     */
    private fun executeUpdateSurvey(action: Action, executionContext: ExecutionContext) {
        val importMetadata = (action as InputImageImportAction).inputImageImportMetadata

        // Open the import screen
        inputImageImportActivityManager.openImportScreen(importMetadata)
        executeAll(action, actionPrioritizer.resolveAll(action.nextActionCandidates), executionContext)
    }

    /**
     * Handles InputImageAction by showing the stored input image for inputImageId in the target
     * ImageView, then running all resolved follow-ups.
     */
    private fun executeLoadImage(action: Action, executionContext: ExecutionContext) {
        action as InputImageAction
        val viewId = action.viewId
        val imageId = action.inputImageId

        // Update the image of the target View with the resolved input image path
        val imageView = container.findViewById<ImageView>(viewId)
        // getImageInput gives a file path or null. A null path clears the view, so an image from
        // earlier does not stay on screen.
        val path = inputInternalManager.getImageInput(imageId)
        if (path == null) {
            // No image loaded yet
            imageView.setImageDrawable(null)
        } else {
            try {
                // BitmapFactory.decodeFile returns null for a file it cannot decode, and
                // setImageBitmap then shows no image. Only OutOfMemoryError is caught; other
                // throwables pass up to the caller.
                imageView.setImageBitmap(BitmapFactory.decodeFile(path))
            } catch (e: OutOfMemoryError) {
                // Out of memory. Do not change the current image
            }
        }
        executeAll(action, actionPrioritizer.resolveAll(action.nextActionCandidates), executionContext)
    }

    /**
     * The product lookup this executor uses when injecting prices and text. A null result means no
     * ProductDetails were found for that id; the value is passed unchanged to
     * InjectBillingTextAction.
     */
    interface ProductLookup {
        fun findInAppProduct(productId: InAppProductId): ProductDetails?
    }

    /**
     * Handles InjectBillingTextAction by writing a price into a TextView. The action's defaults
     * for price with currency, subscription duration and free-trial days are passed along with the
     * lookup.
     */
    private fun executeInjectBillingText(action: Action, executionContext: ExecutionContext) {
        action as InjectBillingTextAction
        val viewId = action.viewId
        if (viewId == R.id.a) {
            throw IllegalStateException("InjectBillingTextAction should not target back button")
        }
        // The raw sku string is wrapped in InAppProductId, which is the key that ProductLookup and
        // the provider interface both expect.
        val inAppProduct = InAppProductId(action.sku)
        // The target must be a TextView, or the cast throws a ClassCastException.
        val textView = container.findViewById<View>(viewId) as TextView
        // Adapts ProductLookup to the provider interface
        // that injectPrice expects.
        InjectBillingTextAction.injectPrice(textView, object : InjectBillingTextAction.InAppProductDetailsProvider {
            override fun getProductDetails(inAppProductId: InAppProductId): ProductDetails? {
                return inAppProductDetailsProvider.findInAppProduct(inAppProductId)
            }
        }, inAppProduct, action.getDefaultPriceWithCurrency(), action.defaultSubscriptionDuration, action.defaultSubscriptionFreeTrialPeriodInDays)
        executeAll(action, actionPrioritizer.resolveAll(action.nextActionCandidates), executionContext)
    }

    /**
     * Handles InjectInputTextAction. The action fills the target TextView from values held in
     * inputInternalManager, and then all resolved follow-ups run.
     */
    private fun executeInjectInputText(action: Action, executionContext: ExecutionContext) {
        action as InjectInputTextAction
        val targetViewId = action.viewId
        if (targetViewId == R.id.a) {
            throw IllegalStateException("InjectInputInputTextAction should not target back button")
        }
        val targetView = container.findViewById<TextView>(targetViewId)
        action.injectInputTexts(targetView, inputInternalManager)
        executeAll(action, actionPrioritizer.resolveAll(action.nextActionCandidates), executionContext)
    }

    /**
     * Handles InjectTextAction. textString and disableHtmlParsing are taken from the action and
     * passed, with the target view and a product lookup, to InjectTextAction.injectText.
     */
    private fun executeInjectText(action: Action, executionContext: ExecutionContext) {
        action as InjectTextAction

        // Retrieve text to inject
        val targetViewId = action.viewId
        if (targetViewId == R.id.a) {
            throw IllegalStateException("InjectTextAction should not target back button")
        }
        val disableHtmlParsing = action.disableHtmlParsing
        val textString = action.textString
        val targetView = container.findViewById<View>(targetViewId)

        // Inject the computed text
        InjectTextAction.injectText(action, object : InjectBillingTextAction.InAppProductDetailsProvider {
            // This adapter mirrors the one in executeInjectBillingText. Both forward to
            // inAppProductDetailsProvider, so price text in both places comes from the same
            // source.
            override fun getProductDetails(inAppProductId: InAppProductId): ProductDetails? {
                return inAppProductDetailsProvider.findInAppProduct(inAppProductId)
            }
        }, targetView, textString, disableHtmlParsing)
        executeAll(action, actionPrioritizer.resolveAll(action.nextActionCandidates), executionContext)
    }

    /**
     * Handles ResIdAction by using resId directly as the visibility value. For example, View.GONE
     * (8) hides the view without keeping its space. No follow-up action runs after this one.
     */
    private fun executeSetVisibility(action: Action) {
        val targetView = container.findViewById<View>((action as ResIdAction).viewId)
        targetView.visibility = action.resId
    }

    /**
     * Handles SilentAction by masking a password field while keeping the cursor, like
     * executeShowPassword. The view must be a TextView, and no follow-up action runs.
     */
    private fun executeHidePassword(action: Action) {
        val targetView = container.findViewById<View>((action as SilentAction).viewId) as TextView
        val isEditText = targetView is EditText
        var cursorPosition = -1
        if (isEditText) {
            cursorPosition = (targetView as EditText).selectionStart
        }
        targetView.transformationMethod = PasswordTransformationMethod.getInstance()
        if (isEditText) {
            (targetView as EditText).setSelection(cursorPosition)
        }
    }

    /**
     * Handles ReturnToAppAction. It reports the return event, ends the navigation flow, and tells
     * addOn with RETURN_TO_APP_BUTTON_CLICKED, null data and notify false. Then it continues with
     * the first resolved follow-up.
     */
    private fun executeReturnToApp(action: Action, executionContext: ExecutionContext) {
        action as ReturnToAppAction
        // returnToAppReason has already been set by a success callback that ran earlier in the
        // chain, when there was one. Otherwise the value the action already carried is reported.
        listener.trackReturnEvent(allLayersData, pageContainerUuid, action.returnToAppReason)

        // Notify that the flow has been completed
        layerNavigationFlowManager.endFlow()

        // Notify the host
        addOn.trackEvent(CompletionEventType.RETURN_TO_APP_BUTTON_CLICKED, null, false)

        // Continue execution of next action
        actionPrioritizer.resolveFirst(action.nextActionCandidates)
            ?.let { nextAction -> execute(nextAction, executionContext) }
    }

    /**
     * A new AllLayersData is built from placementRequest on every read, so each tracking call gets
     * its own instance.
     */
    private val allLayersData: AllLayersData
        get() = AllLayersData(placementRequest)

    /**
     * Handles CloseAction by reporting its closeReason, which a login, registration, offer, ad or
     * purchase callback may have stamped, together with isPropagated as the notify flag. Then it
     * runs the first resolved follow-up.
     */
    private fun executeSendEvent(action: Action, executionContext: ExecutionContext) {
        action as CloseAction
        trackAction(action.closeReason, null, action.isPropagated)

        // Continue execution of next action
        actionPrioritizer.resolveFirst(action.nextActionCandidates)
            ?.let { nextAction -> execute(nextAction, executionContext) }
    }

    /**
     * Sends one completion event to both sinks with the same arguments: first listener, with the
     * placement data and the current page container, and then addOn. The notify flag goes only to
     * addOn.
     */
    private fun trackAction(completionEventType: CompletionEventType, data: String?, notify: Boolean) {
        // Track event
        listener.trackCompletionEvent(allLayersData, pageContainerUuid, completionEventType, data)

        // Notify the host
        addOn.trackEvent(completionEventType, data, notify)
    }

    /**
     * The destination is computed first, so an unknown target throws before anything is tracked or
     * started. After that, the step is reported to listener, recorded in
     * layerNavigationFlowManager, and the new page container is started with FinishMode.FINISH.
     */
    private fun navigateToPageContainer(navigationTarget: String) {
        // Compute destination
        val destinationUuid = buildPageContainerDestination(navigationTarget)

        // Track analytics event
        listener.trackStringPair(allLayersData, pageContainerUuid, destinationUuid.value)

        // Track layer change inside the Repository
        layerNavigationFlowManager.switchPageContainer(pageContainerUuid, destinationUuid.value)

        // Start the target PageContainer
        PageContainerActivity.start(
            activity,
            placementRequest,
            destinationUuid,
            ActivityNavigator.FinishMode.FINISH
        )
    }

    /**
     * Turns a navigation target name into a page container id in three lookups: the current
     * dynamic configuration, then the navigation graph for this placement's key, then the target
     * inside that graph. Each missing step throws an IllegalStateException that names the target
     * and the placement key.
     */
    private fun buildPageContainerDestination(navigationTarget: String): PageContainerUuid {
        val placementKey = placementRequest.placementKey

        // Retrieve DynamicConfiguration
        val dynamicConfiguration =
            dynamicConfigurationSynchronizationManager.getConfiguration()
                ?: throw IllegalStateException(
                    "Cannot create page_container_uuid destination for navigationTarget:$navigationTarget because dynamicConfiguration is null. placementKey: $placementKey"
                )

        // Retrieve NavigationGraph
        val graphs = dynamicConfiguration.navigationPack.placementKeyToNavigationGraph
        // containsKey is checked before getValue so that a missing graph raises this message,
        // rather than the NoSuchElementException that getValue would throw.
        if (!graphs.containsKey(placementKey)) {
            throw IllegalStateException(
                "Cannot create page_container_uuid destination for navigationTarget:$navigationTarget because cannot find, inside the navigation pack, a graph associated to the placement key: $placementKey"
            )
        }

        // Retrieve navigation target
        val navigationTargets = graphs.getValue(placementKey).navigationTargetToPageContainerUuid
        // For example, for placement key K and target T, the result is
        // graphs[K].navigationTargetToPageContainerUuid[T], provided both keys are present.
        if (!navigationTargets.containsKey(navigationTarget)) {
            throw IllegalStateException(
                "Cannot create page_container_uuid destination for navigationTarget:$navigationTarget because cannot find, into the nav-graph associated to the placement key: $placementKey, a navigation action with the target: $navigationTarget"
            )
        }
        // The stored value is wrapped in PageContainerUuid, which is the type that
        // PageContainerActivity.start takes.
        val sceneUuid = navigationTargets.getValue(navigationTarget)
        return PageContainerUuid(sceneUuid)
    }

    /**
     * The single entry point for every action, and the place handlers return to for follow-ups.
     * The first matching branch wins, so if one action type extends another, the branch listed
     * earlier takes it. NoPayloadAction and any unlisted type throw an IllegalStateException
     * instead of being ignored.
     */
    override fun execute(action: Action, executionContext: ExecutionContext) {
        when (action) {
            is BareAction ->
                executeShowAdsReward(action, executionContext)
            is PurchaseAction ->
                executeBuy(action, executionContext)
            is TextAction ->
                executeActionList(action, executionContext)
            is CloseAction ->
                executeSendEvent(action, executionContext)
            is EmptyAction ->
                executeActionGroup(action, executionContext)
            is TripleLinkAction ->
                executeInflateView(action, executionContext)
            is ForgetPasswordAction ->
                executeSendPasswordReset(action, executionContext)
            is ResIdAction ->
                executeSetVisibility(action)
            is SilentAction ->
                executeHidePassword(action)
            is ImageChoiceAction ->
                executeBindView(action, executionContext)
            is InjectBillingTextAction ->
                executeInjectBillingText(action, executionContext)
            is InjectTextAction ->
                executeInjectText(action, executionContext)
            is InjectInputTextAction ->
                executeInjectInputText(action, executionContext)
            is InputImageImportAction ->
                executeUpdateSurvey(action, executionContext)
            is InputImageAction ->
                executeLoadImage(action, executionContext)

            is LoginAction ->
                executeLoginWithMwm(action, executionContext)
            is LoginAppleAction ->
                executeLoginWithApple(action, executionContext)
            is LoginFacebookAction ->
                executeLoginWithFacebook(action, executionContext)
            is CandidateAction ->
                executeLoginWithGoogle(action, executionContext)

            is NavigateAction ->
                executeSequence(action, executionContext)
            is OfferPremiumPassAction ->
                executeOfferPremiumPass(action, executionContext)
            is OnBoardingCompleteAction ->
                executeOnBoarding(action, executionContext)
            is OpenUrlAction ->
                executeTrackEvent(action, executionContext)
            is PermissionAction ->
                executeRequestPermissions(action, executionContext)
            is RegisterAction ->
                executeRegisterWithEmail(action, executionContext)
            is RegisterAppleAction ->
                executeRegisterWithApple(action, executionContext)
            is RegisterFacebookAction ->
                executeRegisterWithFacebook(action, executionContext)
            is RegisterGoogleAction ->
                executeRegisterWithGoogle(action, executionContext)
            is RegisterWithoutPasswordAction ->
                executeRegisterWithMwmCode(action, executionContext)
            is RequestMagicLinkAction ->
                executeRequestConnectionCode(action, executionContext)
            is RequestOneTimeCodeAction ->
                executeSendOneTimeCode(action, executionContext)
            is ReturnToAppAction ->
                executeReturnToApp(action, executionContext)

            is BooleanFlagAction ->
                executeConfigureVideo(action, executionContext)
            is CounterAction ->
                executeShowView(action, executionContext)
            is SurveyVisibilityAction ->
                executeSurveyVisibility(action, executionContext)

            is PlainAction ->
                executeShowPassword(action, executionContext)
            is SubmitMagicLinkCodeAction ->
                executeLoginWithMwmConnectionCode(action, executionContext)
            is SubmitOneTimeCodeAction ->
                executeLoginWithMwmOneTimeCode(action, executionContext)
            is SurveyChoiceAction ->
                executeUpdateSet(action, executionContext)
            is SurveySeekBarAction ->
                executeStoreSeekBarProgress(action, executionContext)

            is NoPayloadAction ->
                throw IllegalStateException("Template's action should not be executed")
            is VideoReaderAction ->
                executeCustomAction(action, executionContext)
            else -> throw IllegalStateException("No supported action to apply. ClassName: ${action::class.java.name}")
        }
    }

    /**
     * The callbacks this executor needs from the screen hosting it: reporting events, receiving an
     * opened url, reading typed text, and switching a loading state.
     */
    interface ActionHost {
        /**
         * Called from trackAction with the close flag of the CloseAction, and from
         * executeReturnToApp always with null data and notify false.
         */
        fun trackEvent(completionEventType: CompletionEventType, data: String?, notify: Boolean)
        /**
         * Receives the url of an OpenUrlAction, from executeTrackEvent only.
         */
        fun setPendingUuid(data: String)
        /**
         * Takes the resource id of an input field and returns its text. The account handlers use
         * it to read email, password and code fields.
         */
        fun getInputText(resId: Int): String
        /**
         * Turned on when an asynchronous account, billing or ad request starts, and turned off by
         * that request's callbacks.
         */
        fun setLoading(loading: Boolean)
    }

}
