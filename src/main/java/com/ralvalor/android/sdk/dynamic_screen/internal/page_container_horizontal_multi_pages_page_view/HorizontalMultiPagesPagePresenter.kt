/*
 * Drives one page of a horizontal multi-page container: it reacts to screen lifecycle calls, runs
 * the page's configured actions through ActionExecutor and reports navigation and events to
 * AnalyticsListener. attach registers four listeners (page container, ad presenter, input store
 * and survey manager), whose callbacks re-run subsets of the action list. detach removes them,
 * adjusts page locking on the screen and then runs the start actions. Each private runner picks
 * actions by concrete type from the same actionsCopy snapshot. The visible flag, set by showPage
 * and hidePage, works with initialPageIndex to decide whether onPause and onResume report the page
 * end and start to PageTracker.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import actions.Action
import actions.CounterAction
import actions.InjectBillingTextAction
import actions.InjectInputTextAction
import actions.InputImageAction
import actions.LoginAction
import actions.LoginAppleAction
import actions.LoginFacebookAction
import actions.CandidateAction
import actions.PurchaseAction
import actions.RegisterAction
import actions.RegisterAppleAction
import actions.RegisterFacebookAction
import actions.RegisterGoogleAction
import actions.ResIdAction
import actions.SurveyChoiceAction
import actions.SurveyVisibilityAction
import app.action.select.BaseAction
import app.analytics.events.AnalyticsListener
import app.caltanix.AdPresenter
import app.caltanix.ProcessState
import app.navigation2.ActionDoneReporter
import app.navigation5.DynamicConfiguration
import app.pagecontainer.PageContainerPresenter
import app.pagecontainer.PageContainerScreen
import app.placement.PlacementRequest
import app.pagemanager.PageManagerInternal
import app.survey.SurveyInternalManager
import action.execution.ActionExecutor
import filter.FilterChecker
import identity.UuidManager
import page.tracking.PageTracker
import preferences.InputStore
import org.json.JSONException

/**
 * When initialPageIndex is null, onPause and onResume always report to PageTracker, and the ad
 * presenter callbacks never show the pending page.
 */
internal class HorizontalMultiPagesPagePresenter(
    private val screen: PageContainerScreen,
    private val layer: ProcessState,
    private val actions: List<Action>,
    private val listener: AnalyticsListener,
    private val filterEvaluator: FilterChecker,
    private val actionExecutor: ActionExecutor,
    private val pageContainerManagerInternal: PageManagerInternal,
    private val pageContainerHorizontalMultiPagesActivityManager: AdPresenter,
    private val inputInternalManager: InputStore,
    private val layerPageManager: PageTracker,
    private val layerEmbeddedViewManager: ActionDoneReporter,
    private val surveyInternalManager: SurveyInternalManager,
    private val pageContainerUuid: String,
    private val placementRequest: PlacementRequest,
    private val page: DynamicConfiguration.Page,
    private val pageContainer: DynamicConfiguration.PageContainer,
    private val uuidManager: UuidManager,
    private val initialPageIndex: Int?,
    private val addOn: PageActionListener,
) : PageContainerPresenter {

    // Internal vars
    private var visible = false
    private var resumed = false

    // Private immutable attrs
    private val actionsCopy: List<Action> = actions.toList()
    /**
     * Each listener is created once, so the same instance registered in attach can be removed in
     * detach.
     */
    private val pageContainerManagerListener = createPageContainerListener()
    private val activityListener = createActivityListener()
    private val inputListener = createInputListener()
    private val surveyListener = createSurveyListener()

    /**
     * Receives SurveyChoiceAction instances, which this presenter never hands to ActionExecutor.
     * They come from runPageActions and from the survey listener.
     */
    interface PageActionListener {
        fun onAction(action: SurveyChoiceAction)
    }

    // ---
    // Public interface
    // ---

    override fun attach() {
        // Each registration here has a matching removal in detach, so the two calls are expected
        // to be paired.
        pageContainerManagerInternal.addListener(pageContainerManagerListener)
        pageContainerHorizontalMultiPagesActivityManager.onListenerAttached(activityListener)
        inputInternalManager.addListener(inputListener)
        surveyInternalManager.addChangeListener(surveyListener)
    }

    override fun detach() {
        pageContainerManagerInternal.removeListener(pageContainerManagerListener)
        pageContainerHorizontalMultiPagesActivityManager.onListenerDetached(activityListener)
        inputInternalManager.removeListener(inputListener)
        surveyInternalManager.removeChangeListener(surveyListener)
        // The condition holds only when initialPageIndex is set and differs from the current
        // index; then pages are unlocked and locked again. Otherwise, including when
        // initialPageIndex is null, the pending page is shown and the pages are refreshed.
        val currentScreenIndex = screen.currentPageIndex()
        if (initialPageIndex != null && (initialPageIndex == null || currentScreenIndex != initialPageIndex)) {
            screen.unlockPages()
            screen.lockPages()
        } else {
            screen.showPendingPage()
            screen.refreshPages()
        }
        // runStartActions runs the filter-matching Counter and ResId actions, then the page
        // actions, after the listeners are already removed.
        runStartActions()
    }


    /**
     * Uses the context supplied by the caller, unlike executeAction, which builds one with USER
     * origin.
     */
    override fun runAction(action: Action, executionContext: ActionExecutor.ExecutionContext) {
        actionExecutor.execute(action, executionContext)
    }

    @Throws(JSONException::class)
    override fun sendEmbeddedAction(embeddedUiId: String, actionType: String, actionValue: String) {
        // The report carries the container and page uuids together with the embedded UI id, and
        // any JSONException propagates to the caller.
        layerEmbeddedViewManager.reportActionDone(actionType, actionValue, pageContainer.uuid, page.pageUuid, embeddedUiId)
    }

    override fun sendEvent(eventPayload: String) {
        // The three boolean flags are recomputed on every call by scanning actionsCopy with the
        // filter checker; two of them also check the screen's priority match.
        listener.trackRequestDetails(
                AnalyticsListener.AllLayersData(placementRequest),
                pageContainerUuid,
                eventPayload,
                screen.currentPageIndex(),
                hasMatchingCondition(actionsCopy),
                hasMatchingEvent(actionsCopy),
                hasMatchingSurvey(actionsCopy)
        )
        screen.resetState()
    }

    override fun executeAction(action: Action) {
        val executionContext = buildExecutionContext(
            origin = AnalyticsListener.OperationLayer.OperationOrigin.USER
        )
        actionExecutor.execute(action, executionContext)
    }
    override fun goToPreviousPage() {
        val screenIndex: Int = screen.currentPageIndex()
        // An index of 0 or below throws IllegalStateException before anything is tracked or
        // navigated.
        if (screenIndex <= 0) {
            throw IllegalStateException("Try to do previous action on first page")
        }
        listener.trackChainIndex(
                AnalyticsListener.AllLayersData(placementRequest),
                pageContainerUuid,
                screenIndex,
                hasMatchingCondition(actionsCopy),
                hasMatchingEvent(actionsCopy),
                hasMatchingSurvey(actionsCopy)
        )
        screen.goToPage(screenIndex)
    }

    override fun navigateToNextPage(navigationTarget: String?, navigationArgs: List<String>?, navigationLabel: String?, pendingPageIndex: Int?) {
        // Tracking uses the index from before navigation. The screen is then scrolled to its
        // current index, which is read after setPendingPage, and pendingPageIndex may be null.
        listener.trackRequestIndexEvent(
                AnalyticsListener.AllLayersData(placementRequest),
                pageContainerUuid,
                screen.currentPageIndex(),
                hasMatchingCondition(actionsCopy),
                hasMatchingEvent(actionsCopy),
                hasMatchingSurvey(actionsCopy),
                navigationTarget,
                navigationArgs,
                navigationLabel
        )
        screen.setPendingPage(pendingPageIndex)
        screen.scrollToPage(screen.currentPageIndex())
    }

    override fun hidePage() {
        // Clearing visible makes onPause skip endPage while initialPageIndex is set, so a hidden
        // page is not ended twice.
        visible = false
        layerPageManager.endPage(PageTracker.Page(page.pageUuid, pageContainer.uuid, page.capabilities))
    }


    override fun showPage() {
        // visible is set first, then the filtered actions and the inject-text display actions run,
        // and only then does the tracker start the page.
        visible = true
        runFilteredActions()
        runDisplayActions()
        layerPageManager.startPage(PageTracker.Page(page.pageUuid, pageContainer.uuid, page.capabilities))
    }

    override fun onPause() {
        resumed = false
        // Without initialPageIndex, the page end is always reported. Otherwise it is reported only
        // when the screen sits on initialPageIndex and the page is visible. For example, with
        // initialPageIndex 2 and current index 1, it returns without calling endPage.
        if (initialPageIndex != null) {
            val screenIndex: Int = screen.currentPageIndex()
            if (initialPageIndex != screenIndex || !visible) {
                return
            }
        }
        layerPageManager.endPage(PageTracker.Page(page.pageUuid, pageContainer.uuid, page.capabilities))
    }

    override fun onResume() {
        resumed = true
        // Filtered actions run on every resume, before the gate below, so they run even when page
        // tracking is skipped.
        runFilteredActions()
        if (initialPageIndex != null) {
            val screenIndex: Int = screen.currentPageIndex()
            if (initialPageIndex != screenIndex || !visible) {
                return
            }
        }
        layerPageManager.startPage(PageTracker.Page(page.pageUuid, pageContainer.uuid, page.capabilities))
    }

    // ---
    // Private methods
    // ---

    private fun matchesFilter(action: Action): Boolean = filterEvaluator.matches(action.filter)

    /**
     * InputImage and SurveyVisibility actions go to the executor with BACKGROUND origin,
     * SurveyChoice actions go to addOn, and every other type is ignored. No filter check is
     * applied here.
     */
    private fun runPageActions() {
        for (action in actionsCopy) {
            when (action) {
                is InputImageAction -> {
                    val executionContext = buildExecutionContext(
                        origin = AnalyticsListener.OperationLayer.OperationOrigin.BACKGROUND
                    )
                    actionExecutor.execute(action, executionContext)
                }
                is SurveyVisibilityAction -> {
                    val executionContext = buildExecutionContext(
                        origin = AnalyticsListener.OperationLayer.OperationOrigin.BACKGROUND
                    )
                    actionExecutor.execute(action, executionContext)
                }
                is SurveyChoiceAction -> {
                    addOn.onAction(action)
                }
            }
        }
    }

    /**
     * Only the two inject-text types run, with BACKGROUND origin and without a filter check.
     */
    private fun runDisplayActions() {
        for (action in actionsCopy) {
            when (action) {
                is InjectBillingTextAction,
                is InjectInputTextAction,
                -> {
                    val executionContext = buildExecutionContext(
                        origin = AnalyticsListener.OperationLayer.OperationOrigin.BACKGROUND
                    )
                    actionExecutor.execute(action, executionContext)
                }
            }
        }
    }

    /**
     * Runs only the InputImageActions whose inputImageId equals id. An id with no match runs
     * nothing.
     */
    private fun runActionsForId(id: String) {
        for (action in actionsCopy) {
            when (action) {
                is InputImageAction -> {
                    if (action.inputImageId == id) {
                        val executionContext = buildExecutionContext(
                            origin = AnalyticsListener.OperationLayer.OperationOrigin.BACKGROUND
                        )
                        actionExecutor.execute(action, executionContext)
                    }
                }
            }
        }
    }

    private fun runStartActions() {
        runFilteredActions()
        runPageActions()
    }

    /**
     * Counter and ResId actions run only when their filter matches. Because this runs from
     * showPage, onResume and detach, the same action can execute several times for one page.
     */
    private fun runFilteredActions() {
        for (action in actionsCopy) {
            when (action) {
                is CounterAction,
                is ResIdAction,
                -> {
                    if (!matchesFilter(action)) continue
                    actionExecutor.execute(
                        action,
                        buildExecutionContext(AnalyticsListener.OperationLayer.OperationOrigin.BACKGROUND)
                    )
                }
            }
        }
    }

    /**
     * Returns true at the first PurchaseAction whose filter matches. It returns false for an empty
     * list or when none match.
     */
    private fun hasMatchingCondition(list: List<Action>): Boolean {
        for (action in list) {
            when (action) {
                is PurchaseAction -> if (filterEvaluator.matches(action.filter)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Covers the Login, Candidate, LoginFacebook and LoginApple types. The cast to BaseAction
     * reaches filter and viewId, and a true result needs both a filter match and
     * screen.matchesPriority for that viewId.
     */
    private fun hasMatchingEvent(list: List<Action>): Boolean {
        for (action in list) {
            when (action) {
                is LoginAction,
                is CandidateAction,
                is LoginFacebookAction,
                is LoginAppleAction -> {
                    val baseAction = action as BaseAction
                    if (filterEvaluator.matches(baseAction.filter) && screen.matchesPriority(baseAction.viewId)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Same two-part test as hasMatchingEvent, but applied to the four Register types.
     */
    private fun hasMatchingSurvey(list: List<Action>): Boolean {
        for (action in list) {
            when (action) {
                is RegisterAction,
                is RegisterGoogleAction,
                is RegisterFacebookAction,
                is RegisterAppleAction -> {
                    val baseAction = action as BaseAction
                    if (filterEvaluator.matches(baseAction.filter) && screen.matchesPriority(baseAction.viewId)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Every call builds a new ActionExecutionFactory with the given origin, tied to this
     * container's uuid and this page's uuid.
     */
    private fun buildExecutionContext(origin: AnalyticsListener.OperationLayer.OperationOrigin): ActionExecutor.ExecutionContext {
        return ActionExecutor.ExecutionContext(
            pageContainerId = pageContainerUuid,
            pageId = page.pageUuid,
            operationChain = Action.ActionExecutionFactory(
                uuidManager = uuidManager,
                chainOrigin = origin,
            )
        )
    }

    // ---
    // Setup
    // ---

    private fun createInputListener(): InputStore.Listener = object : InputStore.Listener {
        // Any text change re-runs all page actions, whatever the inputImageId is.
        override fun onTextChanged(inputImageId: String) {
            runPageActions()
        }

        // An image change runs only the image actions for that id.
        override fun onImageChanged(inputImageId: String) {
            runActionsForId(inputImageId)
        }
    }

    private fun createActivityListener(): AdPresenter.AdPresenterListener = object : AdPresenter.AdPresenterListener {
        // Pages are locked first. When initialPageIndex is null or differs from pageIndex, they
        // are unlocked and nothing else happens. Only on a match is the pending page shown and the
        // pages refreshed.
        override fun onShown(pageContainer: DynamicConfiguration.MovingPagesContainer, backgroundColor: Int, pageIndex: Int) {
            screen.lockPages()
            if (initialPageIndex == null || initialPageIndex != pageIndex) {
                screen.unlockPages()
                return
            }
            screen.showPendingPage()
            screen.refreshPages()
        }

        // Uses the same index match as onShown but does no locking. A non-matching or null
        // initialPageIndex leaves the screen untouched.
        override fun onError(pageIndex: Int) {
            if (initialPageIndex == null || initialPageIndex != pageIndex) {
                return
            }
            screen.showPendingPage()
            screen.refreshPages()
        }

        // Unlocks and then locks the pages, the same sequence detach uses when the current index
        // differs from initialPageIndex.
        override fun onDismissed() {
            screen.unlockPages()
            screen.lockPages()
        }
    }

    private fun createSurveyListener(): SurveyInternalManager.ChangeListener = object : SurveyInternalManager.ChangeListener {
        override fun onChanged(questionId: String) {
            for (action in actionsCopy) {
                when (action) {
                    is SurveyVisibilityAction -> {
                        // Visibility actions re-run on every question change, whatever questionId
                        // is.
                        val executionContext = buildExecutionContext(AnalyticsListener.OperationLayer.OperationOrigin.BACKGROUND)
                        actionExecutor.execute(action, executionContext)
                    }
                    is SurveyChoiceAction -> {
                        val target = action.surveyChoice.questionId
                        // A choice action is forwarded only when its question is the changed one.
                        if (questionId == target) {
                            addOn.onAction(action)
                        }
                    }
                }
            }
        }
    }

    /**
     * An object with no overrides, so it relies entirely on the interface's default members, and
     * registering it in attach adds no behavior of its own.
     */
    private fun createPageContainerListener(): PageManagerInternal.Listener =
            object : PageManagerInternal.Listener {}
}
