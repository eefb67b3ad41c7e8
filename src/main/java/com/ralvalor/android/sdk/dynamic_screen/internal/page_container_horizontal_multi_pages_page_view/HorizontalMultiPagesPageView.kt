/*
 * Installs actions on the views of one page in a horizontal multi-pages container, extending
 * ActionBinder's default installation. start sorts each action by type: an IdleAction has its view
 * looked up and handed to the fade-on-scroll add-on, while EventPayloadAction, DataAction and
 * PassThroughAction get click listeners that run the action through the shared actionExecutor.
 * Anything else falls through to ActionBinder.start. Click handlers build a fresh execution
 * context on every click from the captured installation context, carrying its page container id,
 * page id and a new action factory.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import actions.Action
import actions.DataAction
import actions.EventPayloadAction
import actions.IdleAction
import actions.PassThroughAction
import android.app.Activity
import android.view.View
import android.view.ViewGroup
import app.analytics.events.AnalyticsListener
import app.analytics.events.SdkError
import dynamic.screen.action.ActionBinder
import dynamic.screen.action.InstallationNavigator
import com.ralvalor.android.sdk.dynamic_screen.R
import app.dynamicconfig.ConfigurationSyncManager
import errors.ErrorManager
import action.execution.ActionExecutor
import identity.UuidManager
import app.inflate.DebouncedClickListener
import app.tracking.operation.OperationListener
import app.placement.PlacementRequest
import preferences.InputStore
import app.survey.SurveyInternalManager

/**
 * Page view of a horizontal multi pages container.
 */
internal class HorizontalMultiPagesPageView(
    activity: Activity,
    actionExecutor: ActionExecutor,
    addOn: ActionBinder.AddOn,
    private val errorManager: ErrorManager,
    listener: AnalyticsListener,
    container: ViewGroup,
    layerOperationManager: OperationListener,
    placementRequest: PlacementRequest,
    pageContainerUuid: String,
    inAppProductDetailsProvider: ActionBinder.InAppProductDetailsProvider,
    inputManager: InputStore,
    surveyInternalManager: SurveyInternalManager,
    dynamicConfigurationSynchronizationManager: ConfigurationSyncManager,
    uuidManager: UuidManager,
    private val horizontalMultiPageContainerAddOn: FadeOnScrollAddOn,
    private val stepIndex: Int?,
) : ActionBinder(
    activity,
    actionExecutor,
    addOn,
    listener,
    container,
    inAppProductDetailsProvider,
    inputManager,
    layerOperationManager,
    surveyInternalManager,
    dynamicConfigurationSynchronizationManager,
    uuidManager,
    placementRequest,
    pageContainerUuid,
) {

    /**
     * Receives the view an IdleAction points at; what happens to that view is left to the
     * implementer.
     */
    internal interface FadeOnScrollAddOn {
        fun applyFadeOnScroll(view: View)
    }

    /**
     * A view id absent from the container is reported to the error manager with the container uuid
     * and stepIndex, and the method returns without throwing.
     */
    private fun handleFadeOnScroll(action: IdleAction) {
        val viewIds = action.viewId

        val view = container.findViewById<View>(viewIds)
        if (view == null) {
            // If we can't find view in container...
            errorManager.report(
                SdkError.ErrorType.OnBoardingFailed,
                "Cannot find fadeOnScroll view on $pageContainerUuid stepIndex $stepIndex",
            )
            return
        }
        horizontalMultiPageContainerAddOn.applyFadeOnScroll(view)
    }

    /**
     * Creates an [ActionExecutor.ExecutionContext] for the installation context.
     *
     * @param installationContext the installation context
     * @param origin the action origin, defaults to [AnalyticsListener.OperationLayer.OperationOrigin.USER]
     * @return the execution context
     */
    private fun createExecutionContext(
        installationContext: InstallationNavigator.InstallationContext,
        origin: AnalyticsListener.OperationLayer.OperationOrigin = AnalyticsListener.OperationLayer.OperationOrigin.USER,
    ): ActionExecutor.ExecutionContext =
        ActionExecutor.ExecutionContext(
            installationContext.pageContainerId,
            installationContext.pageId,
            Action.ActionExecutionFactory(uuidManager, origin),
        )

    /**
     * Configures navigation to the last step when view is clicked
     */
    private fun handleGoToLastStepAction(
        action: EventPayloadAction,
        installationContext: InstallationNavigator.InstallationContext,
    ) {
        val viewId = action.viewId
        // An EventPayloadAction on R.id.a is rejected with IllegalStateException, whereas
        // DataAction and PassThroughAction on that id go to addOn.handleAction.
        if (viewId == R.id.a) {
            throw IllegalStateException("GoToLastStep should not target back button")
        }
        // setOnClickListener replaces any listener already on the view, so the last action
        // installed on a view id is the one that runs.
        container.findViewById<View>(viewId).setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                // Built at click time rather than at install time, so each click gets its own
                // ActionExecutionFactory with the default USER origin.
                val executionContext = createExecutionContext(installationContext)
                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Install a button.
     */
    private fun handleActionButtonClick(
        action: DataAction,
        installationContext: InstallationNavigator.InstallationContext,
    ) {
        val viewId = action.viewId
        // Actions on R.id.a get no click listener here; they go straight to addOn.handleAction,
        // which the components class forwards to the owner's runAction.
        if (viewId == R.id.a) {
            super.addOn.handleAction(action)
            return
        }
        container.findViewById<View>(viewId).setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                val executionContext = createExecutionContext(installationContext)
                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * Install any other button.
     */
    private fun handleOtherButtonAction(
        action: PassThroughAction,
        installationContext: InstallationNavigator.InstallationContext,
    ) {
        val viewId = action.viewId

        // Same R.id.a rule as handleActionButtonClick: no listener, direct hand-off to the add-on.
        if (viewId == R.id.a) {
            super.addOn.handleAction(action)
            return
        }

        container.findViewById<View>(viewId).setOnClickListener(object : DebouncedClickListener() {
            override fun onSingleClick(v: View) {
                val executionContext = createExecutionContext(installationContext)
                actionExecutor.execute(action, executionContext)
            }
        })
    }

    /**
     * The checks run in this order, so an action that is an instance of several of these types is
     * handled only by the first matching branch.
     */
    override fun start(action: Action, installationContext: InstallationNavigator.InstallationContext) {
        if (action is IdleAction) {
            handleFadeOnScroll(action)
            return
        }

        if (action is EventPayloadAction) {
            handleGoToLastStepAction(action, installationContext)
            return
        }

        if (action is DataAction) {
            handleActionButtonClick(action, installationContext)
            return
        }

        if (action is PassThroughAction) {
            handleOtherButtonAction(action, installationContext)
            return

        }
        // Action types not handled above keep ActionBinder's default installation.
        super.start(action, installationContext)
    }
}
