/*
 * Runs the actions of one embedded page while the page is in the foreground. It snapshots the
 * action list at construction. While resumed, it listens for input, survey and page-container
 * changes. A text change, and every resume, re-runs the background actions. An image change runs
 * the InputImageActions for that image, and a survey change runs survey visibility actions and
 * hands matching survey choices to the add-on. Each execution gets a fresh ExecutionContext built
 * from the page container uuid, the page uuid and an origin, which is USER unless the run is a
 * background one. onResume and onPause are meant to alternate: resume registers the listeners and
 * starts page tracking, and pause undoes both.
 */
package app.embedded

import action.execution.ActionExecutor
import action.execution.ActionExecutor.ExecutionContext
import actions.Action
import actions.CounterAction
import actions.InputImageAction
import actions.ResIdAction
import actions.SurveyChoiceAction
import actions.SurveyVisibilityAction
import android.app.Activity
import app.analytics.events.AnalyticsListener.OperationLayer.OperationOrigin
import app.navigation2.ActionDoneReporter
import app.navigation5.DynamicConfiguration
import app.pagemanager.PageManagerInternal
import app.survey.SurveyInternalManager
import filter.FilterChecker
import identity.UuidManager
import org.json.JSONException
import page.tracking.PageTracker
import preferences.InputStore

internal class ScreenController(
    private val screen: PlaybackCallbacks,
    actions: List<Action>,
    private val actionExecutor: ActionExecutor,
    private val filterEvaluator: FilterChecker,
    private val inputInternalManager: InputStore,
    private val layerPageManager: PageTracker,
    private val layerEmbeddedViewManager: ActionDoneReporter,
    private val pageContainerManagerInternal: PageManagerInternal,
    private val surveyInternalManager: SurveyInternalManager,
    private val pageContainer: DynamicConfiguration.SinglePageContainer,
    private val uuidManager: UuidManager,
    private val addOn: ActionCallbackListener
) : EmbeddedUiController {
    private var resumed = false
    /**
     * A private copy, so later changes to the caller's list do not change what the listeners
     * iterate over.
     */
    private val actionsCopy: List<Action>
    /**
     * The listeners are created once and kept in fields, so that onPause removes the same
     * instances onResume added.
     */
    private val inputListener: InputStore.Listener
    private val surveyListener: SurveyInternalManager.ChangeListener
    private val pageContainerListener: PageManagerInternal.PageContainerListener

    interface ActionCallbackListener {
        fun onSurveyChoice(action: SurveyChoiceAction)

    }

    init {
        this.actionsCopy = ArrayList<Action>(actions)
        inputListener = createInputListener()
        surveyListener = createSurveyListener()
        pageContainerListener = object : PageManagerInternal.PageContainerListener {
        }
    }

    /**
     * Builds a new execution factory on each call. Callers that pass nothing get the USER origin.
     */
    private fun createExecutionContext(origin: OperationOrigin = OperationOrigin.USER): ActionExecutor.ExecutionContext {
        val factory = Action.ActionExecutionFactory(
            uuidManager,
            origin
        )
        return ActionExecutor.ExecutionContext(pageContainer.uuid, pageContainer.page.pageUuid, factory)
    }

    private fun createInputListener(): InputStore.Listener {
        return object : InputStore.Listener {
            /**
             * The changed input id is ignored here; any text change re-runs every background
             * action.
             */
            override fun onTextChanged(inputImageId: String) {
                runBackgroundActions()
            }

            override fun onImageChanged(inputImageId: String) {
                triggerInputActions(inputImageId)
            }
        }
    }

    private fun createSurveyListener(): SurveyInternalManager.ChangeListener {
        return object : SurveyInternalManager.ChangeListener {
            override fun onChanged(questionId: String) {
                // Every SurveyVisibilityAction runs whichever question changed, with no filter
                // check in this class. A SurveyChoiceAction reaches the add-on only if its
                // question id equals the one that changed. Example: a change to question A skips
                // the choice actions for question B.
                for (action in actionsCopy) {
                    if (action is SurveyVisibilityAction) {
                        val context: ExecutionContext = createExecutionContext()
                        actionExecutor.execute(action, context)
                    } else if (action is SurveyChoiceAction) {
                        if (questionId != action.surveyChoice.questionId) {
                            continue
                        }
                        addOn.onSurveyChoice(action)
                    }
                }
            }
        }
    }

    private fun matchesFilter(action: Action): Boolean {
        val filter = action.filter
        return filterEvaluator.matches(filter)
    }

    /**
     * Runs with the BACKGROUND origin. Only CounterAction and ResIdAction are checked against
     * their filter here; InputImageAction and SurveyVisibilityAction go straight to the executor.
     * Every SurveyChoiceAction goes to the add-on regardless of question, and all other action
     * types are skipped.
     */
    private fun runBackgroundActions() {
        for (action in actionsCopy) {
            if (action is InputImageAction) {
                val origin: OperationOrigin = OperationOrigin.BACKGROUND
                val context: ExecutionContext = createExecutionContext(origin = origin)
                actionExecutor.execute(action, context)
            } else if (action is SurveyVisibilityAction) {
                val origin: OperationOrigin = OperationOrigin.BACKGROUND
                val context: ExecutionContext = createExecutionContext(origin = origin)
                actionExecutor.execute(action, context)
            } else if (action is CounterAction || action is ResIdAction) {
                if (matchesFilter(action)) {
                    val origin: OperationOrigin = OperationOrigin.BACKGROUND
                    val context: ExecutionContext = createExecutionContext(origin = origin)
                    actionExecutor.execute(action, context)
                }
            } else if (action is SurveyChoiceAction) {
                addOn.onSurveyChoice(action = action)
            }
        }
    }

    /**
     * Runs only the InputImageActions bound to the changed image, using the default USER origin.
     */
    private fun triggerInputActions(imageId: String) {
        for (action in actionsCopy) {
            if (action is InputImageAction) {
                if (action.inputImageId == imageId) {
                    val context: ExecutionContext = createExecutionContext()
                    actionExecutor.execute(action, context)
                }
            }
        }
    }

    private fun resumeBackgroundActions() {
        runBackgroundActions()
    }

    /**
     * Passes the caller's context through unchanged, including its origin.
     */
    override fun execute(action: Action, executionContext: ActionExecutor.ExecutionContext) {
        actionExecutor.execute(action, executionContext)
    }

    /**
     * Executes nothing locally. It only reports the action's type and value to the
     * ActionDoneReporter, along with the page container, page and embedded UI ids. A JSONException
     * from the reporter propagates to the caller.
     */
    @Throws(JSONException::class)
    override fun executeEmbeddedAction(embeddedUiId: String, actionType: String, actionValue: String) {
        layerEmbeddedViewManager.reportActionDone(
            actionType,
            actionValue,
            pageContainer.uuid,
            pageContainer.page.pageUuid,
            embeddedUiId
        )
    }

    /**
     * Builds its own context with the USER origin for actions that arrive without one.
     */
    override fun executeAction(action: Action) {
        val context: ExecutionContext = createExecutionContext()
        actionExecutor.execute(action, context)
    }

    override fun onPause(activity: Activity) {
        // Delayed actions are cancelled, then videos paused. Listeners are removed before the page is ended, so
        // no callback runs while paused.
        resumed = false
        screen.cancelDelayedActions()
        screen.pauseVideos()
        pageContainerManagerInternal.removeListener(pageContainerListener)
        inputInternalManager.removeListener(inputListener)
        surveyInternalManager.removeChangeListener(surveyListener)
        // Ends tracking with the same page uuid, container uuid and capabilities that onResume
        // passes to startPage.
        layerPageManager.endPage(
            PageTracker.Page(
                pageContainer.page.pageUuid,
                pageContainer.uuid,
                pageContainer.page.capabilities
            )
        )
    }

    /**
     * Listeners are added before the background actions re-run. That re-run reflects any input or
     * survey changes made while paused, since no listener was attached to see them at the time.
     */
    override fun onResume(activity: Activity) {
        resumed = true
        pageContainerManagerInternal.addListener(pageContainerListener)
        inputInternalManager.addListener(inputListener)
        surveyInternalManager.addChangeListener(surveyListener)
        resumeBackgroundActions()
        screen.resumeDelayedActions()
        screen.resumeVideos()
        layerPageManager.startPage(
            PageTracker.Page(
                pageContainer.page.pageUuid,
                pageContainer.uuid,
                pageContainer.page.capabilities
            )
        )
    }

}
