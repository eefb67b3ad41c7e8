/*
 * Hosts one inflated page of a horizontal multi-page container and links it to a page presenter.
 * loadPage must run first. It inflates the layout, builds the action executor and navigator,
 * starts every parsed action and then creates the presenter. Page lifecycle calls and actions are
 * then forwarded to that presenter. Collaborators register delayed runnables, video readers,
 * clicked views and a pending close action in shared maps and lists. The presenter callbacks later
 * pause or start these, post or cancel them, or run them.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view

import actions.Action
import actions.CloseAction
import actions.DelayAction
import actions.SurveyChoiceAction
import action.execution.ActionExecutor
import app.analytics.events.AnalyticsListener
import app.di.AppContainer
import app.sollevik.actions.ActionCollector
import app.caltanix.ProcessState
import app.inflate.Views as ViewCollector
import app.navigation3.LayerNavigationFlow
import app.navigation5.DynamicConfiguration
import app.placement.PlacementRequest
import page.tracking.PageTrackerFactory
import browser.UrlOpener
import app.inflate.CompatViewInflater as ContentInflater
import app.placement2.ActivityNavigator
import dynamic.screen.action.InstallationNavigator
import app.state.ViewState as LayoutContent
import app.pagecontainer.PageContainerPresenter as PagePresenter
import app.pagecontainer.PageContainerScreen as PagePresenterCallbacks
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikHorizontalMultiPageContainerStepIndicatorView
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import com.ralvalor.android.sdk.dynamic_screen.view.web.SolleVikWebView
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import org.json.JSONException

/**
 * Lifecycle methods such as startPage, stopPage, pausePage and resumePage assume loadPage has
 * already set the lateinit presenter. Only attach, detach and close check for this.
 */
internal class PageContainerHorizontalMultiPagesPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned at the end of loadPage. Accessing it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: PagePresenter
    /**
     * Last action passed to runAction. close() executes it; each new runAction call overwrites the
     * previous one.
     */
    private var pendingCloseAction: Action? = null
    private val videoReadersById = HashMap<Int, SolleVikVideoReaderView>()
    /**
     * Runnables are only stored here. They are posted when showPendingPage runs and removed from
     * the message queue by unlockPages; entries stay in the map either way.
     */
    private val delayedActionRunnables: HashMap<DelayAction, Runnable> = HashMap()
    private val alphaViews: ArrayList<View> = ArrayList<View>()
    private val stepIndicatorViews = ArrayList<SolleVikHorizontalMultiPageContainerStepIndicatorView>()

    /**
     * The listener passed to the presenter refreshes a choice view's selected state after a survey
     * choice action.
     */
    private fun createToggleSelectedListener(): HorizontalMultiPagesPagePresenter.PageActionListener {
        return object : HorizontalMultiPagesPagePresenter.PageActionListener {
            override fun onAction(action: SurveyChoiceAction) {
                val surveyInternalManager = AppContainer.getSurveyInternalManager()
                val surveyId = action.surveyChoice.questionId
                val choiceId = action.surveyChoice.answerId
                when (action.actionOnTargetType) {
                    SurveyChoiceAction.ActionOnTargetType.NOTHING -> return
                    SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED -> {
                        val view = this@PageContainerHorizontalMultiPagesPageView.findViewById<View>(action.viewId)
                        // Selected only while the stored answers for this question contain the
                        // choice. For example, answers [a1, a3] with choice a3 give true, and with
                        // choice a2 give false.
                        view.isSelected = surveyInternalManager.getAnswers(surveyId).contains(choiceId)
                    }
                }
            }
        }
    }

    /**
     * Each presenter callback maps onto the delegate or onto this view's stored runnables and
     * videos.
     */
    private fun createPresenterCallbacks(delegate: PageDelegate): PagePresenterCallbacks {
        return object : PagePresenterCallbacks {
            override fun currentPageIndex(): Int = delegate.currentIndex

            /**
             * Cancels posted runnables but keeps the map entries, so a later showPendingPage can
             * post them again.
             */
            override fun unlockPages() {
                for (delayedAction in delayedActionRunnables.keys) {
                    val runnable = delayedActionRunnables[delayedAction]
                    this@PageContainerHorizontalMultiPagesPageView.removeCallbacks(runnable)
                }
            }

            override fun lockPages() {
                val it: Iterator<SolleVikVideoReaderView> = videoReadersById.values.iterator()
                while (it.hasNext()) {
                    it.next().pauseVideo()
                }
            }

            override fun setPendingPage(index: Int?) {
                delegate.setCurrentPage(index)
            }

            /**
             * Every stored runnable is posted with its own delay, for example 3000 ms for a
             * DelayAction with delayMillis 3000. Each call posts again without cancelling earlier
             * posts.
             */
            override fun showPendingPage() {
                for (delayedAction in delayedActionRunnables.keys) {
                    val runnable = delayedActionRunnables[delayedAction]
                    this@PageContainerHorizontalMultiPagesPageView.postDelayed(
                        runnable,
                        delayedAction.delayMillis
                    )
                }
            }

            override fun refreshPages() {
                for (view in videoReadersById.values) {
                    view.startVideo()
                }
            }

            override fun goToPage(index: Int) {
                delegate.onPageSelected(index)
            }

            /**
             * True only when a view with this id exists in this page and is visible up the whole
             * hierarchy.
             */
            override fun matchesPriority(id: Int): Boolean {
                return isVisibleInHierarchy(this@PageContainerHorizontalMultiPagesPageView.findViewById(id))
            }

            // A view only counts as visible when it and every parent view are VISIBLE.
            private fun isVisibleInHierarchy(view: View?): Boolean {
                if (view == null) {
                    return false
                }
                // Zero is View.VISIBLE, so both INVISIBLE and GONE fail this check.
                val isVisible = view.visibility == 0
                if (!isVisible) {
                    return false
                }
                val parent = view.parent
                // Recursion stops at the first parent that is not a View, such as the window root,
                // and counts the chain as visible.
                if (parent == null || parent !is View) {
                    return true
                }
                val parentAsView = parent as View
                return isVisibleInHierarchy(parentAsView)
            }

            /**
             * Forwards to the delegate's onPageRemoved, not to any scrolling code.
             */
            override fun scrollToPage(index: Int) {
                delegate.onPageRemoved(index)
            }

            override fun resetState() {
                delegate.onPagesFinished()
            }
        }
    }

    /**
     * The add-on is how the executor and page view report back into this view's shared state. The
     * presenter is used lazily, so it must exist by the time those callbacks fire.
     */
    private fun createPageController(
        index: Int?,
        delegate: PageDelegate
    ): HorizontalMultiPagesComponents {
        val addOn: HorizontalMultiPagesComponents.PageContainerAddOn =
            object : HorizontalMultiPagesComponents.PageContainerAddOn {
                override fun onLoadingChanged(loading: Boolean) {
                    delegate.setLoading(loading)
                }

                override fun onClosed(reason: AnalyticsListener.OnBoardingEventType, value: String?, flag: Boolean) {
                    delegate.onBoardingSkipped(reason, value, flag)
                }

                override fun onDismissed() {
                    presenter.goToPreviousPage()
                }

                override fun onEvent(eventPayload: String) {
                    presenter.sendEvent(eventPayload)
                }

                // Only records the runnable. Posting waits for showPendingPage. A DelayAction that
                // is already a key has its earlier runnable replaced.
                override fun scheduleDelayedAction(
                    delayedAction: DelayAction,
                    executionContext: ActionExecutor.ExecutionContext
                ) {
                    delayedActionRunnables.put(
                        delayedAction,
                        Runnable {
                            executeDelayedAction(
                                delayedAction,
                                this@PageContainerHorizontalMultiPagesPageView,
                                executionContext
                            )
                        })
                }

                override fun attachVideoReader(view: SolleVikVideoReaderView) {
                    // Keyed by view id, so two readers sharing an id keep only the last one
                    // registered.
                    videoReadersById.put(view.id, view)
                }

                // Requires the hosting context to be an Activity; otherwise the cast throws.
                override fun openUrl(url: String) {
                    UrlOpener.open(context as Activity, url)
                }

                override fun runAction(action: Action) {
                    pendingCloseAction = action
                }

                override fun onViewClicked(view: View) {
                    // Duplicates are kept, so a view clicked twice appears twice; setViewsAlpha
                    // just sets the same alpha again.
                    alphaViews.add(view)
                }

                override fun getStringResource(id: Int): String {
                    // The id must name a TextView in this page; otherwise the cast fails.
                    return (findViewById<View>(id) as TextView).text.toString()
                }

                override fun trackEvent(
                    eventId: String?,
                    payload: List<*>?,
                    label: String?,
                    badgeCount: Int?
                ) {
                    // Non-String elements are dropped. For example, ["a", 3, null] becomes ["a"].
                    presenter.navigateToNextPage(
                        eventId,
                        payload?.filterIsInstance<String>(),
                        label,
                        badgeCount
                    )
                }

                // Runs every follow-up action of the delayed action once its delay has elapsed.
                private fun executeDelayedAction(
                    delayedAction: DelayAction,
                    view: PageContainerHorizontalMultiPagesPageView,
                    executionContext: ActionExecutor.ExecutionContext
                ) {
                    // Each follow-up runs through the presenter of the view captured when the
                    // runnable was built.
                    for (nextAction in delayedAction.nextActionCandidates) {
                        view.presenter.runAction(nextAction, executionContext)
                    }
                }
            }
        // The components need the Activity plus the delegate's placement request, navigation flow
        // and container UUID.
        val activity = context as Activity
        val placementRequest = delegate.getPlacementRequest()
        val layerNavigationFlow = delegate.layerNavigation
        val pageContainerUuid = delegate.getPageContainerUuid()
        return HorizontalMultiPagesComponents(
            activity,
            placementRequest,
            layerNavigationFlow,
            addOn,
            this,
            pageContainerUuid,
            index
        )
    }

    /**
     * Most dependencies come from AppContainer. The context must be a PageContainerActivity whose
     * page container is non-null, because the !! throws otherwise.
     */
    private fun createPresenter(
        layer: ProcessState,
        index: Int?,
        list: List<Action>,
        page: DynamicConfiguration.Page,
        actionExecutor: ActionExecutor,
        delegate: PageDelegate
    ): PagePresenter {
        val layerNavigationFlow: LayerNavigationFlow = delegate.layerNavigation
        val pageTracker = PageTrackerFactory.createPageTracker(layerNavigationFlow)
        val callbacks = createPresenterCallbacks(delegate)
        val analyticsListener = AppContainer.getAnalyticsListener()
        val filterEvaluator = AppContainer.getFilterEvaluator()
        val pageManagerInternal = AppContainer.getPageManagerInternal()
        val adPresenter = AppContainer.getAdPresenter()
        val inputStore = AppContainer.getInputInternalManager()
        val actionDoneReporter = AppContainer.getActionDoneReporter()
        val surveyInternalManager = AppContainer.getSurveyInternalManager()
        val pageContainerUuid = delegate.getPageContainerUuid()
        val placementRequest = delegate.getPlacementRequest()
        val pageContainer = (context as PageContainerActivity).getPageContainer()!!
        val uuidManager = AppContainer.getUuidManager()
        return HorizontalMultiPagesPagePresenter(
            callbacks,
            layer,
            list,
            analyticsListener,
            filterEvaluator,
            actionExecutor,
            pageManagerInternal,
            adPresenter,
            inputStore,
            pageTracker,
            actionDoneReporter,
            surveyInternalManager,
            pageContainerUuid,
            placementRequest,
            page,
            pageContainer,
            uuidManager,
            index,
            createToggleSelectedListener()
        )
    }

    /**
     * Actions are collected from the freshly inflated view tree, so this must run after inflation.
     */
    private fun parseActions(): List<Action> {
        return ActionCollector().collectActions(this)
    }

    private fun registerStepIndicator() {
        val view = findViewById<View>(R.id.l)
        // When the view with id l is missing or of another type, the elvis branch returns before
        // anything is added.
        val stepIndicatorView = if (view is SolleVikHorizontalMultiPageContainerStepIndicatorView)
            view else
            null ?: return
        // Each loadPage call appends again, so the list can hold the same indicator more than
        // once.
        stepIndicatorViews.add(stepIndicatorView)
    }

    fun setViewsAlpha(alpha: Float) {
        val it: Iterator<View> = this.alphaViews.iterator()
        while (it.hasNext()) {
            it.next().alpha = alpha
        }
    }

    fun getStepIndicatorViews(): List<SolleVikHorizontalMultiPageContainerStepIndicatorView> {
        // Returns a copy, so callers cannot change the internal list.
        return ArrayList(this.stepIndicatorViews)
    }

    fun executeAction(action: Action) {
        presenter.executeAction(action)
    }

    /**
     * Returns false when loadPage has not run or no runAction call has stored an action.
     * FINISH_AFFINITY propagates with true; NOTHING and FINISH propagate with false. The stored
     * action is not cleared, so a second close runs it again.
     */
    fun close(closeActionBehaviour: ActivityNavigator.FinishMode): Boolean {
        if (!::presenter.isInitialized) {
            return false
        }
        val pendingAction = this.pendingCloseAction ?: return false
        val propagator = CloseAction
        when (closeActionBehaviour) {
            ActivityNavigator.FinishMode.NOTHING, ActivityNavigator.FinishMode.FINISH -> propagator.propagate(pendingAction, false)
            ActivityNavigator.FinishMode.FINISH_AFFINITY -> propagator.propagate(pendingAction, true)
        }
        this.presenter.executeAction(pendingAction)
        return true
    }

    fun loadPage(
        layer: ProcessState,
        index: Int?,
        page: DynamicConfiguration.Page,
        delegate: PageDelegate
    ) {
        // The layout comes either from a string of content or from a layout resource id, and is
        // inflated into this view.
        when (val layoutContent = page.pageLayoutContent) {
            is LayoutContent.ContentState -> {
                ContentInflater.create(this.context).inflateFromString(
                    layoutContent.content,
                    this
                )
            }

            is LayoutContent.CodeState -> {
                val parser = this.context.getResources().getLayout(layoutContent.code)
                try {
                    ContentInflater.create(this.context).inflate(parser, this)
                } finally {
                    // The resource XML parser is closed even when inflation throws.
                    parser.close()
                }
            }
        }
        // Components must exist before actions are started, because the navigator and the action
        // executor come from them.
        val components = createPageController(index, delegate)
        val navigator: InstallationNavigator = components.pageView
        val actionExecutor: ActionExecutor = components.actionExecutor
        val installationContext: InstallationNavigator.InstallationContext = InstallationNavigator.InstallationContext(
            delegate.getPageContainerUuid(),
            page.pageUuid
        )
        val list = parseActions()
        val it: Iterator<Action> = list.iterator()
        while (it.hasNext()) {
            // Each action is started with the same container and page UUID context, in collection
            // order.
            navigator.start(it.next(), installationContext)
        }
        // The delegate hears about the page before the presenter exists, so delegate code cannot
        // rely on presenter callbacks yet.
        delegate.onPageStarted(layer, index, list)
        registerStepIndicator()
        // Created after inflation and action start. From here on, the add-on callbacks that touch
        // presenter can run.
        presenter = createPresenter(layer, index, list, page, actionExecutor, delegate)
        // Video readers are prepared and web views loaded only after the presenter is set.
        for (view in ViewCollector.collectViews(this, SolleVikVideoReaderView::class.java)) {
            view.prepare()
        }
        for (view in ViewCollector.collectViews(this, SolleVikWebView::class.java)) {
            view.loadContent()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (::presenter.isInitialized) {
            presenter.attach()
        }
    }

    /**
     * The presenter is detached before the framework's own detach handling runs.
     */
    override fun onDetachedFromWindow() {
        if (::presenter.isInitialized) {
            presenter.detach()
        }
        super.onDetachedFromWindow()
    }

    fun startPage() {
        presenter.showPage()
    }

    fun stopPage() {
        presenter.hidePage()
    }

    fun pausePage() {
        presenter.onPause()
    }

    fun resumePage() {
        presenter.onResume()
    }

    /**
     * JSONException from the presenter is declared so that Java callers must handle it.
     */
    @Throws(JSONException::class)
    fun sendEmbeddedAction(embeddedUiId: String, actionType: String, actionValue: String) {
            presenter.sendEmbeddedAction(embeddedUiId, actionType, actionValue)
    }

    /**
     * Lets the page report to its container: loading state, page start and selection, page
     * removal, onboarding skips and completion. It also supplies the navigation flow, placement
     * request and container UUID.
     */
    interface PageDelegate {
        val layerNavigation: LayerNavigationFlow
        fun setLoading(loading: Boolean)
        fun onPageStarted(processState: ProcessState?, index: Int?, actions: List<Action?>)
        fun setCurrentPage(index: Int?)
        fun getPlacementRequest(): PlacementRequest
        val currentIndex: Int
        fun onBoardingSkipped(
            onBoardingEventType: AnalyticsListener.OnBoardingEventType?,
            slug: String?,
            firstStep: Boolean
        )

        fun onPageSelected(index: Int)
        fun onPageRemoved(index: Int)
        fun onPagesFinished()
        fun getPageContainerUuid(): String
    }
}
