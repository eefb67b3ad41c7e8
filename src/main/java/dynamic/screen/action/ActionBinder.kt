/*
 * Binds the actions of a dynamic screen page to the views inside container, or runs or forwards
 * them right away. start() picks a bind method by the action's runtime type. Most bind methods
 * attach a click listener that, on each click, builds a fresh ExecutionContext from the
 * InstallationContext, may first report an operation to the OperationListener or an event to the
 * AnalyticsListener, and then hands the action to the ActionExecutor. Other types execute at bind
 * time, inject text or input into a view, wire seek bars and video readers, pass to the AddOn, or
 * are skipped. Bad targets, such as a missing view or the back button where it is not allowed,
 * throw while binding.
 */
package dynamic.screen.action

import actions.Action
import actions.BareAction
import actions.BooleanFlagAction
import actions.CandidateAction
import actions.ClosePopupAction
import actions.CloseAction
import actions.CounterAction
import actions.DelayAction
import actions.EmptyAction
import actions.ForgetPasswordAction
import actions.ImageChoiceAction
import actions.InjectBillingTextAction
import actions.InjectInputTextAction
import actions.InjectTextAction
import actions.InputImageAction
import actions.InputImageImportAction
import actions.InputTextAction
import actions.LoginAction
import actions.LoginAppleAction
import actions.LoginFacebookAction
import actions.NavigateAction
import actions.NoPayloadAction
import actions.OfferPremiumPassAction
import actions.OnBoardingCompleteAction
import actions.OpenUrlAction
import actions.PermissionAction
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
import actions.SubmitMagicLinkCodeAction
import actions.SubmitOneTimeCodeAction
import actions.SurveyChoiceAction
import actions.SurveySeekBarAction
import actions.SurveyVisibilityAction
import actions.TextAction
import actions.TripleLinkAction
import actions.VideoReaderAction

import action.execution.ActionExecutor
import action.execution.ActionExecutor.ExecutionContext

import app.analytics.events.AnalyticsListener
import app.analytics.events.AnalyticsListener.OperationLayer
import app.analytics.events.AuthenticationType
import app.dynamicconfig.ConfigurationSyncManager
import app.inflate.DebouncedClickListener
import app.placement.PlacementRequest
import app.tracking.operation.OperationListener
import billing.ProductDetails
import billing.ProductId
import dynamic.screen.action.InstallationNavigator.InstallationContext
import identity.UuidManager
import app.survey.SurveyInternalManager
import preferences.InputStore

import android.app.Activity
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView

import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikSeekBar
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView

/**
 * Holds the collaborators that every bind method shares. container is the only view tree searched
 * by id, pageContainerUuid is reported as the source page in analytics calls, and placementRequest
 * supplies both the AllLayersData wrapper and the placementKey used for navigation lookups. start
 * is the only non-private entry point, so an instance can be asked to bind any number of actions
 * against the same container.
 */
open class ActionBinder(
    private val activity: Activity,
    protected val actionExecutor: ActionExecutor,
    protected val addOn: AddOn,
    private val listener: AnalyticsListener,
    protected val container: ViewGroup,
    private val inAppProductDetailsProvider: InAppProductDetailsProvider,
    private val inputInternalManager: InputStore,
    private val layerOperationManager: OperationListener,
    private val surveyInternalManager: SurveyInternalManager,
    private val dynamicConfigurationSynchronizationManager: ConfigurationSyncManager,
    protected val uuidManager: UuidManager,
    private val placementRequest: PlacementRequest,
    protected val pageContainerUuid: String
) : InstallationNavigator {

    /**
     * Receives the work this binder does not finish itself: back-button variants of some actions,
     * DelayAction instances and video reader views. Every call into it is made at bind time, from
     * start, and never from a click.
     */
    interface AddOn {
        /**
         * Called for TextAction, CloseAction, NavigateAction, OnBoardingCompleteAction and
         * ReturnToAppAction whose viewId is R.id.back_button. In that case no click listener is
         * attached and no ExecutionContext is built.
         */
        fun handleAction(action: Action)

        /**
         * Gets the DelayAction together with a context already built at bind time with
         * OperationOrigin.USER; the binder itself never executes a DelayAction.
         */
        fun handleEventAction(delayAction: DelayAction, executionContext: ExecutionContext)

        /**
         * Gets the view found for a ClosePopupAction's viewId; the binder attaches nothing to that
         * view itself.
         */
        fun handleVideoReader(videoReaderView: SolleVikVideoReaderView)
    }

    /**
     * Product lookup supplied by the host. The binder wraps it in an anonymous
     * InjectBillingTextAction.InAppProductDetailsProvider for the two inject methods, and passes
     * its getProductDetails as a function reference when building navigation payloads.
     */
    interface InAppProductDetailsProvider {
        /**
         * A null result passes straight through the adapters unchanged.
         */
        fun getProductDetails(inAppProductId: ProductId): ProductDetails?
    }

    /**
     * Runs from the completion listener that bindCompletionVideoAction registers, so the
     * EmptyAction executes once for each completion the video reader reports, each time with a new
     * context. The binder passes itself as actionBinder.
     */
    private fun handleVideoCompletion(
        actionBinder: ActionBinder,
        installationContext: InstallationContext,
        action: EmptyAction,
        player: MediaPlayer
    ) {
        actionBinder.actionExecutor.execute(
            action,
            actionBinder.createExecutionContext(installationContext)
        )
    }

    /**
     * Reached from a plain View.OnClickListener rather than a DebouncedClickListener, so every
     * click delivered to the view executes the InputImageImportAction with a new context.
     */
    private fun handleInputImageImportClick(
        actionBinder: ActionBinder,
        installationContext: InstallationContext,
        action: InputImageImportAction,
        view: View
    ) {
        actionBinder.actionExecutor.execute(
            action,
            actionBinder.createExecutionContext(installationContext)
        )
    }

    /**
     * Reached from a plain click listener in bindSurveyChoiceAction. Each click executes the
     * choice with a new context, separately from the one-time execution bindSurveyChoiceAction
     * performs for a default choice.
     */
    private fun handleSurveyChoiceClick(
        actionBinder: ActionBinder,
        installationContext: InstallationContext,
        action: SurveyChoiceAction,
        view: View
    ) {
        actionBinder.actionExecutor.execute(
            action,
            actionBinder.createExecutionContext(installationContext)
        )
    }

    /**
     * Runs the seek bar action with a fresh context on every change reported by a
     * SolleVikSeekBar.
     */
    private fun handleSurveySeekBarChange(
        actionBinder: ActionBinder,
        installationContext: InstallationContext,
        action: SurveySeekBarAction
    ) {
        actionBinder.actionExecutor.execute(
            action,
            actionBinder.createExecutionContext(installationContext)
        )
    }

    /**
     * Dispatches on the runtime type of action. Kotlin tests the is branches in order, so an
     * object matching two branches takes the first one listed. The branches that return bind
     * nothing for ResIdAction, InputImageAction, BooleanFlagAction, CounterAction,
     * SurveyVisibilityAction and NoPayloadAction. Any type with no branch throws
     * IllegalStateException naming its class. Exceptions from the bind methods propagate out of
     * start unchanged.
     */
    override fun start(action: Action, installationContext: InstallationContext) {
        // ImageChoiceAction, TripleLinkAction and VideoReaderAction execute as soon as they are
        // bound. DelayAction and ClosePopupAction go to addOn. The three inject types and
        // InputTextAction work on their view at once. A default SurveyChoiceAction also runs once
        // at bind. The remaining bound types wait for a click or, for seek bars and video, a view
        // callback.
        when (action) {
            is BareAction -> bindBuyAction(
                action = action,
                installationContext = installationContext
            )
            is PurchaseAction -> bindBuyProductAction(
                action = action,
                installationContext = installationContext
            )
            is TextAction -> bindNavigationAction(
                action = action,
                installationContext = installationContext
            )
            is CloseAction -> bindCloseAction(
                action = action,
                installationContext = installationContext
            )
            is EmptyAction -> bindCompletionVideoAction(
                action = action,
                installationContext = installationContext
            )
            is DelayAction -> bindTrackEventAction(
                action = action,
                installationContext = installationContext
            )
            is TripleLinkAction -> bindDirectAction(
                action = action,
                installationContext = installationContext
            )
            is ForgetPasswordAction -> bindForgetPasswordAction(
                action = action,
                installationContext = installationContext
            )
            is ResIdAction -> return
            is ImageChoiceAction -> bindImageSetAction(
                action = action,
                installationContext = installationContext
            )
            is InjectBillingTextAction -> bindInjectBillingTextAction(
                action = action
            )
            is InjectTextAction -> bindInjectTextAction(
                action = action
            )
            is InjectInputTextAction -> bindInjectInputTextAction(
                action = action
            )
            is InputImageImportAction -> bindInputImageImportAction(
                action = action,
                installationContext = installationContext
            )
            is InputImageAction -> return
            is InputTextAction -> bindInputTextAction(
                action = action
            )
            is LoginAction -> bindLoginAction(
                action = action,
                installationContext = installationContext
            )
            is LoginAppleAction -> bindLoginAppleAction(
                action = action,
                installationContext = installationContext
            )
            is LoginFacebookAction -> bindLoginFacebookAction(
                action = action,
                installationContext = installationContext
            )
            is CandidateAction -> bindLoginGoogleAction(
                action = action,
                installationContext = installationContext
            )
            is NavigateAction -> bindLinkAction(
                action = action,
                installationContext = installationContext
            )
            is OfferPremiumPassAction -> bindOfferPremiumPassAction(
                action = action,
                installationContext = installationContext
            )
            is OnBoardingCompleteAction -> bindDismissAction(
                action = action,
                installationContext = installationContext
            )
            is OpenUrlAction -> bindOpenUrlAction(
                action = action,
                installationContext = installationContext
            )
            is PermissionAction -> bindPermissionAction(
                action = action,
                installationContext = installationContext
            )
            is ClosePopupAction -> bindReadVideoAction(
                action = action
            )
            is RegisterAction -> bindRegisterAction(
                action = action,
                installationContext = installationContext
            )
            is RegisterAppleAction -> bindRegisterAppleAction(
                action = action,
                installationContext = installationContext
            )
            is RegisterFacebookAction -> bindRegisterFacebookAction(
                action = action,
                installationContext = installationContext
            )
            is RegisterGoogleAction -> bindRegisterGoogleAction(
                action = action,
                installationContext = installationContext
            )
            is RegisterWithoutPasswordAction -> bindRegisterWithoutPasswordAction(
                action = action,
                installationContext = installationContext
            )
            is RequestMagicLinkAction -> bindRequestMagicLinkAction(
                action = action,
                installationContext = installationContext
            )
            is RequestOneTimeCodeAction -> bindRequestOneTimeCodeAction(
                action = action,
                installationContext = installationContext
            )
            is ReturnToAppAction -> bindReturnToAppAction(
                action = action,
                installationContext = installationContext
            )
            is SurveySeekBarAction -> bindSurveySeekBarAction(
                action = action,
                installationContext = installationContext
            )
            is BooleanFlagAction -> return
            is CounterAction -> return
            is SurveyVisibilityAction -> return
            is SubmitOneTimeCodeAction -> bindSubmitOneTimeCodeAction(
                action = action,
                installationContext = installationContext
            )
            is SubmitMagicLinkCodeAction -> bindSubmitMagicLinkCodeAction(
                action = action,
                installationContext = installationContext
            )
            is SurveyChoiceAction -> bindSurveyChoiceAction(
                action = action,
                installationContext = installationContext
            )
            is NoPayloadAction -> return
            is VideoReaderAction -> bindUnclickableAction(
                action = action,
                installationContext = installationContext
            )
            else -> throw IllegalStateException("No supported action to apply. ClassName: ${action.javaClass.name}")
        }
    }

    /**
     * Attaches a debounced click listener that executes the ForgetPasswordAction. The back button
     * is rejected before any lookup, and a view missing from container throws at bind time rather
     * than at click time.
     */
    private fun bindForgetPasswordAction(action: ForgetPasswordAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("ForgetPasswordAction should not target back button")
        }
        val view = container.findViewById<View>(viewId)
            ?: throw IllegalStateException("View is null for action: $action")

        view.setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(clickedView: View) {
                // The context is built inside the click handler, so each click gets its own
                // ActionExecutionFactory from createExecutionContext rather than sharing one made
                // at bind time.
                actionExecutor.execute(action, createExecutionContext(installationContext))
            }
        })
    }

    /**
     * Executes the ImageChoiceAction immediately at bind time. viewId is only compared with the
     * back button and no view is looked up, so a viewId absent from container does not throw here.
     */
    private fun bindImageSetAction(action: ImageChoiceAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("ImageSetAction should not target back button")
        }
        val executionContext = createExecutionContext(installationContext)
        actionExecutor.execute(action, executionContext)
    }

    /**
     * Fills the TextView at viewId with product pricing once, at bind time. The action's sku
     * becomes the ProductId to look up, and its default price with currency, default subscription
     * duration and default free-trial days go to injectPrice alongside it.
     */
    private fun bindInjectBillingTextAction(action: InjectBillingTextAction) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("InjectBillingTextAction should not target back button")
        }
        val productId = ProductId(action.sku)
        val view = container.findViewById<TextView>(viewId)
            ?: throw IllegalStateException("TextView is null for action: $action")

        InjectBillingTextAction.injectPrice(
            view,
            object : InjectBillingTextAction.InAppProductDetailsProvider {
                // Forwards each lookup to the constructor's provider. The adapter exists because
                // injectPrice takes the nested InjectBillingTextAction interface, not
                // ActionBinder.InAppProductDetailsProvider.
                override fun getProductDetails(inAppProductId: ProductId): ProductDetails? {
                    return inAppProductDetailsProvider.getProductDetails(inAppProductId)
                }
            },
            productId,
            action.getDefaultPriceWithCurrency(),
            action.defaultSubscriptionDuration,
            action.defaultSubscriptionFreeTrialPeriodInDays
        )
    }

    /**
     * Writes stored input into the TextView once, at bind time, by handing the view and the
     * InputStore to the action's injectInputTexts.
     */
    private fun bindInjectInputTextAction(action: InjectInputTextAction) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("InjectInputTextAction should not target back button")
        }
        val textView = container.findViewById<TextView>(viewId)
            ?: throw IllegalStateException("TextView is null for action: $action")

        action.injectInputTexts(textView, inputInternalManager)
    }

    /**
     * Unlike the billing variant, this looks the target up as a plain View, so the view need not
     * be a TextView to pass the lookup.
     */
    private fun bindInjectTextAction(action: InjectTextAction) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("InjectTextAction should not target back button")
        }
        val view = container.findViewById<View>(viewId)
            ?: throw IllegalStateException("TextView is null for action: $action")

        val textString = action.textString
        val disableHtmlParsing = action.disableHtmlParsing

        // Passes the action itself, the text and HTML flag read from it, and the same billing
        // adapter that bindInjectBillingTextAction uses.
        InjectTextAction.injectText(
            action,
            object : InjectBillingTextAction.InAppProductDetailsProvider {
                override fun getProductDetails(inAppProductId: ProductId): ProductDetails? {
                    return inAppProductDetailsProvider.getProductDetails(inAppProductId)
                }
            },
            view,
            textString,
            disableHtmlParsing
        )
    }

    /**
     * Requires a view at viewId and attaches a plain click listener that runs
     * handleInputImageImportClick; no debouncing is applied.
     */
    private fun bindInputImageImportAction(
        action: InputImageImportAction,
        installationContext: InstallationContext
    ) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("InputImageImportAction should not target back button")
        }
        val view = container.findViewById<View>(viewId)
            ?: throw IllegalStateException("TextView is null for action: $action")

        view.setOnClickListener { clickedView ->
            handleInputImageImportClick(this, installationContext, action, clickedView)
        }
    }

    /**
     * Has no R.id.back_button check, and hands the found EditText and the InputStore to
     * bindEditText. The return inside let ends the method on success, so the throw runs only when
     * the lookup gives null.
     */
    private fun bindInputTextAction(action: InputTextAction) {
        val viewId = action.viewId
        container.findViewById<EditText>(viewId)?.let {
            action.bindEditText(it, inputInternalManager)
            return
        }
        throw IllegalStateException("EditText is null for action: $action")
    }

    /**
     * Attaches a debounced click listener. On each click it builds a context and tells the
     * OperationListener to cancelAuthentication for AuthenticationType.MWM, using an execution
     * created from that context's operationChain and tagged OperationOrigin.USER. It then executes
     * the LoginAction with the same context. The three methods after this one follow the same
     * pattern and differ only in action type and AuthenticationType.
     */
    private fun bindLoginAction(action: LoginAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("LoginAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    // The listener call comes first, so if it throws, onSingleClick ends before
                    // the action is executed.
                    layerOperationManager.cancelAuthentication(
                        executionContext.operationChain.createExecution(
                            executionContext,
                            OperationLayer.OperationOrigin.USER
                        ),
                        AuthenticationType.MWM
                    )
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * Same flow as bindLoginAction, reporting AuthenticationType.APPLE before the LoginAppleAction
     * executes.
     */
    private fun bindLoginAppleAction(action: LoginAppleAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("LoginAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    layerOperationManager.cancelAuthentication(
                        executionContext.operationChain.createExecution(
                            executionContext,
                            OperationLayer.OperationOrigin.USER
                        ),
                        AuthenticationType.APPLE
                    )
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * Same flow as bindLoginAction, reporting AuthenticationType.FACEBOOK before the
     * LoginFacebookAction executes.
     */
    private fun bindLoginFacebookAction(action: LoginFacebookAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("LoginAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    layerOperationManager.cancelAuthentication(
                        executionContext.operationChain.createExecution(
                            executionContext,
                            OperationLayer.OperationOrigin.USER
                        ),
                        AuthenticationType.FACEBOOK
                    )
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * Binds a CandidateAction with the login flow, reporting AuthenticationType.GOOGLE before it
     * executes.
     */
    private fun bindLoginGoogleAction(action: CandidateAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("LoginAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    layerOperationManager.cancelAuthentication(
                        executionContext.operationChain.createExecution(
                            executionContext,
                            OperationLayer.OperationOrigin.USER
                        ),
                        AuthenticationType.GOOGLE
                    )
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * A back-button target goes to addOn.handleAction at bind time and gets no listener. For any
     * other view, each debounced click resolves the destination page container uuid, reports the
     * source pageContainerUuid and that destination to trackStringExtras, and then executes the
     * NavigateAction.
     */
    private fun bindLinkAction(action: NavigateAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            addOn.handleAction(action)
            return
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    // The lookup runs at click time against the configuration returned then. It
                    // throws when the configuration, the placement graph or the target is missing,
                    // and that exception leaves onSingleClick before tracking or execution. For
                    // example, a navigationTarget absent from the placement's graph records
                    // nothing and the action is not executed.
                    val pageContainerUuidDestination = findPageContainerUuid(action.navigationTarget)
                    listener.trackStringExtras(
                        AnalyticsListener.AllLayersData(placementRequest),
                        pageContainerUuid,
                        pageContainerUuidDestination
                    )
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * Debounced click that executes the OfferPremiumPassAction, with no analytics or operation
     * report first.
     */
    private fun bindOfferPremiumPassAction(action: OfferPremiumPassAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("OfferPremiumPassAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * Binds the OnBoardingCompleteAction. The back button goes to addOn.handleAction at bind time,
     * and any other view gets a debounced click that only executes the action.
     */
    private fun bindDismissAction(action: OnBoardingCompleteAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            addOn.handleAction(action)
            return
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * On each debounced click, reports the source pageContainerUuid and action.url to
     * trackStringDetails before executing the OpenUrlAction.
     */
    private fun bindOpenUrlAction(action: OpenUrlAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("OpenUrlAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    listener.trackStringDetails(
                        AnalyticsListener.AllLayersData(placementRequest),
                        pageContainerUuid,
                        action.url
                    )
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * On each debounced click, passes action.permissionNames to grantPermissions on the
     * OperationListener, with an execution from the new context tagged OperationOrigin.USER,
     * before executing the PermissionAction.
     */
    private fun bindPermissionAction(action: PermissionAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("PermissionAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    layerOperationManager.grantPermissions(
                        executionContext.operationChain.createExecution(
                            executionContext,
                            OperationLayer.OperationOrigin.USER
                        ),
                        action.permissionNames
                    )
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * Binds a ClosePopupAction by giving its view to addOn.handleVideoReader at bind time; the
     * action object itself is not passed on or executed here.
     */
    private fun bindReadVideoAction(action: ClosePopupAction) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("ReadVideoAction should not target back button")
        }
        // The view id must resolve to a SolleVikVideoReaderView in container. A missing view
        // fails with a NullPointerException from !!.
        addOn.handleVideoReader(container.findViewById(viewId)!!)
    }

    /**
     * Same click shape as the login binders, but the OperationListener gets verifyAuthentication
     * instead of cancelAuthentication, here with AuthenticationType.MWM. The register binders that
     * follow differ only in action type and AuthenticationType.
     */
    private fun bindRegisterAction(action: RegisterAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("RegisterAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    layerOperationManager.verifyAuthentication(
                        executionContext.operationChain.createExecution(
                            executionContext,
                            OperationLayer.OperationOrigin.USER
                        ),
                        AuthenticationType.MWM
                    )
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * Reports verifyAuthentication with AuthenticationType.APPLE before the RegisterAppleAction
     * executes.
     */
    private fun bindRegisterAppleAction(action: RegisterAppleAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("RegisterAppleAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    layerOperationManager.verifyAuthentication(
                        executionContext.operationChain.createExecution(
                            executionContext,
                            OperationLayer.OperationOrigin.USER
                        ),
                        AuthenticationType.APPLE
                    )
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * Reports verifyAuthentication with AuthenticationType.FACEBOOK before the
     * RegisterFacebookAction executes.
     */
    private fun bindRegisterFacebookAction(action: RegisterFacebookAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("RegisterFacebookAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    layerOperationManager.verifyAuthentication(
                        executionContext.operationChain.createExecution(
                            executionContext,
                            OperationLayer.OperationOrigin.USER
                        ),
                        AuthenticationType.FACEBOOK
                    )
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * Reports verifyAuthentication with AuthenticationType.GOOGLE before the RegisterGoogleAction
     * executes.
     */
    private fun bindRegisterGoogleAction(action: RegisterGoogleAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("RegisterGoogleAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    layerOperationManager.verifyAuthentication(
                        executionContext.operationChain.createExecution(
                            executionContext,
                            OperationLayer.OperationOrigin.USER
                        ),
                        AuthenticationType.GOOGLE
                    )
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * Reports the same AuthenticationType.MWM as bindRegisterAction; only the action passed to the
     * executor differs.
     */
    private fun bindRegisterWithoutPasswordAction(
        action: RegisterWithoutPasswordAction,
        installationContext: InstallationContext
    ) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("RegisterWithoutPasswordAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    layerOperationManager.verifyAuthentication(
                        executionContext.operationChain.createExecution(
                            executionContext,
                            OperationLayer.OperationOrigin.USER
                        ),
                        AuthenticationType.MWM
                    )
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * Debounced click that executes the RequestMagicLinkAction. Unlike the submit binders, it
     * makes no OperationListener call.
     */
    private fun bindRequestMagicLinkAction(action: RequestMagicLinkAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("RequestMagicLinkAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * Same as bindRequestMagicLinkAction, for a RequestOneTimeCodeAction.
     */
    private fun bindRequestOneTimeCodeAction(
        action: RequestOneTimeCodeAction,
        installationContext: InstallationContext
    ) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("RequestOneTimeCodeAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * The back button goes to addOn.handleAction. Otherwise the click logic lives in
     * ReturnToAppClickListener, which receives this binder so it can reach the binder's private
     * members.
     */
    private fun bindReturnToAppAction(action: ReturnToAppAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            addOn.handleAction(action)
            return
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(ReturnToAppClickListener(action, this, installationContext))
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * On each debounced click, reports cancelAuthentication with
     * AuthenticationType.MWM_CONNECTION_CODE before executing the SubmitMagicLinkCodeAction.
     */
    private fun bindSubmitMagicLinkCodeAction(
        action: SubmitMagicLinkCodeAction,
        installationContext: InstallationContext
    ) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("SubmitMagicLinkCodeAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let { view ->
            view.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    layerOperationManager.cancelAuthentication(
                        executionContext.operationChain.createExecution(
                            executionContext,
                            OperationLayer.OperationOrigin.USER
                        ),
                        AuthenticationType.MWM_CONNECTION_CODE
                    )
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * Same as bindSubmitMagicLinkCodeAction, with AuthenticationType.MWM_ONE_TIME_CODE for a
     * SubmitOneTimeCodeAction.
     */
    private fun bindSubmitOneTimeCodeAction(
        action: SubmitOneTimeCodeAction,
        installationContext: InstallationContext
    ) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("SubmitOneTimeCodeAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener(object : DebouncedClickListener() {
                override fun onSingleClick(clickedView: View) {
                    val executionContext = createExecutionContext(installationContext)
                    layerOperationManager.cancelAuthentication(
                        executionContext.operationChain.createExecution(
                            executionContext,
                            OperationLayer.OperationOrigin.USER
                        ),
                        AuthenticationType.MWM_ONE_TIME_CODE
                    )
                    actionExecutor.execute(action, executionContext)
                }
            })
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * Attaches a plain, non-debounced click listener. When the choice is marked default, it also
     * executes the action once right away.
     */
    private fun bindSurveyChoiceAction(action: SurveyChoiceAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("SurveyChoiceAction should not target back button")
        }
        container.findViewById<View>(viewId)?.let {
            it.setOnClickListener { clickedView ->
                handleSurveyChoiceClick(this, installationContext, action, clickedView)
            }
            // Example: a default choice that is then clicked twice executes three times, once at
            // bind and once per click, each time with its own context.
            if (action.surveyChoice.surveyChoiceDefault) {
                actionExecutor.execute(
                    action,
                    createExecutionContext(installationContext)
                )
            }
            return
        }
        throw IllegalStateException("View is null for action: $action")
    }

    /**
     * Takes one of two listener paths depending on the view's type. A SeekBar gets a standard
     * OnSeekBarChangeListener that executes the action only for changes with fromUser true, and
     * then bindSeekBar ties it to the survey question. Any other view must be a SolleVikSeekBar.
     */
    private fun bindSurveySeekBarAction(action: SurveySeekBarAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("SurveySeekBarAction should not target back button")
        }
        val view = container.findViewById<View>(viewId)
        // A null view fails the is check and falls to the else branch, where the safe cast throws.
        if (view is SeekBar) {
            view.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    // Progress changed in code, such as by a setProgress call, arrives with
                    // fromUser false and does not execute the action; only changes the user makes
                    // do.
                    if (fromUser) {
                        actionExecutor.execute(
                            action,
                            createExecutionContext(installationContext)
                        )
                    }
                }

                // Touch start and stop are ignored; only progress changes lead to execution.
                override fun onStartTrackingTouch(seekBar: SeekBar) {}

                override fun onStopTrackingTouch(seekBar: SeekBar) {}
            })
            SurveySeekBarAction.bindSeekBar(view, surveyInternalManager, action.surveyQuestionId)
        } else {
            // Anything that is neither a SeekBar nor a SolleVikSeekBar, including a missing
            // view, throws here. This listener has no fromUser filter, so every change it reports
            // executes the action.
            val solleVikSeekBar = view as? SolleVikSeekBar
                ?: throw IllegalStateException("View attached to this action must be a \"SeekBar\" or implement \"SolleVikSeekBar\".")
            solleVikSeekBar.setListener { handleSurveySeekBarChange(this@ActionBinder, installationContext, action) }
            // The listener is set before bindSolleVikSeekBar runs, so any change the view reports
            // while binding also executes the action.
            SurveySeekBarAction.bindSolleVikSeekBar(solleVikSeekBar, surveyInternalManager, action.surveyQuestionId)
        }
    }

    /**
     * Executes the VideoReaderAction at once, with no view lookup and no back button check.
     */
    private fun bindUnclickableAction(action: VideoReaderAction, installationContext: InstallationContext) {
        actionExecutor.execute(action, createExecutionContext(installationContext))
    }

    // Looks up, in the navigation graph of the current placement, the page container uuid reached by the given target.
    private fun findPageContainerUuid(navigationTarget: String): String {
        val placementKey = placementRequest.placementKey
        // getConfiguration is read on every call, at click time, and a null configuration throws
        // before any map lookup.
        val dynamicConfiguration = dynamicConfigurationSynchronizationManager.getConfiguration()
            ?: throw IllegalStateException(
                "Cannot create page_container_uuid destination for navigationTarget:" +
                        "$navigationTarget because dynamicConfiguration is null." +
                        " placementKey: $placementKey"
            )
        val navigationGraphs = dynamicConfiguration.navigationPack.placementKeyToNavigationGraph
        // containsKey runs before getValue so that a missing key gets this descriptive message
        // instead of the generic NoSuchElementException that getValue throws.
        if (!navigationGraphs.containsKey(placementKey)) {
            throw IllegalStateException(
                "Cannot create page_container_uuid destination for navigationTarget:" +
                        "$navigationTarget because cannot find, inside the navigation pack," +
                        " a graph associated to the placement key: $placementKey"
            )
        }
        val navigationGraph = navigationGraphs.getValue(placementKey)
        val navigationTargets = navigationGraph.navigationTargetToPageContainerUuid
        // Example: placementKey "main" with target "next" resolves to
        // navigationTargetToPageContainerUuid["next"] inside the graph stored under "main". A
        // target missing there throws with both names in the message.
        if (!navigationTargets.containsKey(navigationTarget)) {
            throw IllegalStateException(
                "Cannot create page_container_uuid destination for navigationTarget:" +
                        "$navigationTarget because cannot find, into the nav-graph associated to the" +
                        " placement key: $placementKey, a navigation action with the target:" +
                        " $navigationTarget"
            )
        }
        return navigationTargets.getValue(navigationTarget)
    }

    /**
     * Binds a BareAction. On each debounced click it executes the action first and calls
     * trackPlacementId afterwards, so an exception from execute skips the tracking.
     */
    private fun bindBuyAction(action: BareAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("BuyAction should not target back button")
        }
        // The lookup has no null check, so a viewId missing from container fails with a
        // NullPointerException at bind time rather than the IllegalStateException the other
        // binders throw.
        container.findViewById<View>(viewId).setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(clickedView: View) {
                val executionContext = createExecutionContext(installationContext)
                actionExecutor.execute(action, executionContext)
                listener.trackPlacementId(
                    AnalyticsListener.AllLayersData(placementRequest),
                    pageContainerUuid
                )
            }
        })
    }

    /**
     * On each debounced click, reports purchaseProduct with action.sku to the OperationListener
     * before executing the PurchaseAction. A missing view fails at bind time in the same way as in
     * bindBuyAction.
     */
    private fun bindBuyProductAction(action: PurchaseAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("BuyAction should not target back button")
        }
        container.findViewById<View>(viewId).setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(clickedView: View) {
                val executionContext = createExecutionContext(installationContext)
                layerOperationManager.purchaseProduct(
                    executionContext.operationChain.createExecution(
                        executionContext,
                        OperationLayer.OperationOrigin.USER
                    ),
                    action.sku
                )
                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * The back button goes to addOn.handleAction. Otherwise each debounced click builds an
     * EventPayload from the action's text, sends it to trackPayloadEvent with the source
     * pageContainerUuid, and then executes the TextAction.
     */
    private fun bindNavigationAction(action: TextAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            addOn.handleAction(action)
            return
        }
        container.findViewById<View>(viewId).setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(clickedView: View) {
                val executionContext = createExecutionContext(installationContext)
                // The payload is built fresh on every click from action.getText(), and gets the
                // provider's getProductDetails as a function reference.
                val payload = AnalyticsListener.EventPayload.create(
                    action.getText(),
                    inAppProductDetailsProvider::getProductDetails
                )
                listener.trackPayloadEvent(
                    AnalyticsListener.AllLayersData(placementRequest),
                    pageContainerUuid,
                    payload
                )
                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * The back button goes to addOn.handleAction without touching closeReason. Any other view gets
     * a debounced click that calls trackSimpleEvent, sets closeReason and then executes the
     * CloseAction.
     */
    private fun bindCloseAction(action: CloseAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            addOn.handleAction(action)
            return
        }
        container.findViewById<View>(viewId).setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(clickedView: View) {
                val executionContext = createExecutionContext(installationContext)
                listener.trackSimpleEvent(
                    AnalyticsListener.AllLayersData(placementRequest),
                    pageContainerUuid
                )
                // The reason is written on the shared action object before execute, so the
                // executor reads CLOSE_BUTTON_CLICKED. The field keeps that value after the click.
                action.closeReason = AnalyticsListener.CompletionEventType.CLOSE_BUTTON_CLICKED
                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Registers a completion listener on the view at viewId, which must be a
     * SolleVikVideoReaderView. A view of another type, or no view, fails the cast at bind time.
     * Each reported completion runs handleVideoCompletion.
     */
    private fun bindCompletionVideoAction(action: EmptyAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("CompletionVideoAction should not target back button")
        }
        (container.findViewById<View>(viewId) as SolleVikVideoReaderView)
            .addOnCompletionListener { player ->
                handleVideoCompletion(this, installationContext, action, player)
            }
    }

    /**
     * The context is built here, at bind time, and handed to addOn with the DelayAction; neither
     * viewId nor container is consulted.
     */
    private fun bindTrackEventAction(action: DelayAction, installationContext: InstallationContext) {
        addOn.handleEventAction(action, createExecutionContext(installationContext))
    }

    /**
     * Executes the TripleLinkAction at bind time after the back button check, without looking up
     * its view.
     */
    private fun bindDirectAction(action: TripleLinkAction, installationContext: InstallationContext) {
        val viewId = action.viewId
        if (viewId == R.id.back_button) {
            throw IllegalStateException("ImageSetAction should not target back button")
        }

        val executionContext = createExecutionContext(installationContext)
        actionExecutor.execute(action, executionContext)
    }

    /**
     * Builds a context from the InstallationContext's page container id and page id, plus a new
     * ActionExecutionFactory over uuidManager and the origin. Every caller in this class uses the
     * default OperationOrigin.USER. Although private, it is reachable from
     * ReturnToAppClickListener because Kotlin lets a nested class use its outer class's private
     * members.
     */
    private fun createExecutionContext(
        installationContext: InstallationContext,
        operationOrigin: OperationLayer.OperationOrigin = OperationLayer.OperationOrigin.USER
    ): ExecutionContext {
        return ExecutionContext(
            installationContext.pageContainerId,
            installationContext.pageId,
            Action.ActionExecutionFactory(uuidManager, operationOrigin)
        )
    }

    /**
     * A nested class rather than an inner one, so it keeps the binder as an explicit field. On
     * each click it builds one context, sets the return reason, reports trackPlacementKey with the
     * binder's placementRequest and pageContainerUuid, and then executes the action.
     */
    private class ReturnToAppClickListener(
        private val action: ReturnToAppAction,
        private val actionBinder: ActionBinder,
        private val installationContext: InstallationContext
    ) : DebouncedClickListener() {

        override fun onSingleClick(clickedView: View) {
            // Set before execute so the executor sees RETURN_TO_APP_BUTTON_CLICKED; the
            // back-button path through addOn never sets it.
            action.returnToAppReason = AnalyticsListener.ReturnEventType.RETURN_TO_APP_BUTTON_CLICKED
            val executionContext = actionBinder.createExecutionContext(installationContext)
            actionBinder.listener.trackPlacementKey(
                AnalyticsListener.AllLayersData(actionBinder.placementRequest),
                actionBinder.pageContainerUuid
            )
            actionBinder.actionExecutor.execute(action, executionContext)
        }
    }
}
