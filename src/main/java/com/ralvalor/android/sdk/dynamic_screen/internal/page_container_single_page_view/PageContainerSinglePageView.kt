/*
 * Hosts one dynamically rendered page inside a FrameLayout by inflating a fixed layout whose
 * content container, overlay and progress bar are looked up once. bindPage builds a
 * SinglePageInflater that renders into the content container and a SinglePageController that
 * executes the page's actions. Both are wired back to this view: the inflater reports loading
 * state, the close action, video views and delayed actions through a callback, and the controller
 * asks this view to schedule or cancel those delayed runnables and to start or pause the videos.
 * Activity resume and pause reach the controller through a lifecycle observer that is added on
 * attach and removed on detach, so bindPage must run before attachment and before any public
 * action method.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_single_page_view

import action.Action
import action.ActionFinishConfigurator
import action.DelayedAction
import action.SurveyChoiceAction
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import browser.UrlOpener
import close.CloseOptions
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import controller.PageController
import controller.PageControllerCallbacks
import effect.EffectAccumulatorFactory
import execution.ActionExecution
import graph.Graph
import layer.Layer
import navigation.LayerNavigationFlow
import org.json.JSONException
import placement.PlacementRequest
import renderer.PageRenderer

class PageContainerSinglePageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface LoadingListener {
        fun onLoadingChanged(isLoading: Boolean)
    }

    // Android Views
    private val root: View = View.inflate(context, R.layout.dynamic_screen_page_container_single_page_view, this)
    /**
     * Target the inflater renders into; text and survey-choice lookups search only inside it.
     */
    private val contentContainer = findView(R.id.page_container_single_page_view_content) as ViewGroup

    private val overlay = findChildView(R.id.page_container_single_page_view_overlay)
    /**
     * The init block below tints this spinner's indeterminate drawable.
     */
    private val loadingCircle = findView(R.id.page_container_single_page_view_progress_bar) as ProgressBar

    /**
     * Keyed by view id, so a second video view registered with the same id replaces the first, and
     * only the later one is started or paused.
     */
    private val videoViews = HashMap<Int, SolleVikVideoReaderView>()
    /**
     * The same Runnable instance is used for posting and removing, which removeCallbacks needs
     * because it matches by identity. Registering an equal action again replaces its runnable.
     */
    private val delayedActions = HashMap<DelayedAction, Runnable>()

    // States
    private var pendingAction: Action? = null

    /**
     * Stays null until bindPage; every public action method dereferences it with !!, so calling
     * one earlier throws.
     */
    private var actionExecutor: PageController? = null
    private var lifecycleObserver: LifecycleObserver? = null
    private var listener: LoadingListener? = null

    init {
        // SRC_IN keeps the drawable's alpha but paints every visible pixel white.
        loadingCircle.indeterminateDrawable.setColorFilter(
            Color.WHITE,
            PorterDuff.Mode.SRC_IN
        )
    }

    private fun findView(id: Int): View {
        return root.findViewById(id)
    }

    private fun findChildView(id: Int): View {
        return findView(id)
    }

    // Anonymous Objects
    private fun createSurveyChoiceListener(): SinglePageController.SurveyChoiceListener {
        return object : SinglePageController.SurveyChoiceListener {
            /**
             * With TOGGLE_SELECTED, the view's selected state mirrors the repository at call time.
             * If question 7 holds selected ids {3, 5} and the choice is 5, the view becomes
             * selected; if the choice is 4, it is cleared. NOTHING leaves the view as it is.
             */
            override fun onSurveyChoiceAction(surveyChoiceAction: SurveyChoiceAction) {
                val surveyChoiceRepository =
                    Graph.getSurveyChoiceRepository()
                val questionId = surveyChoiceAction.getSurveyChoice().getQuestionId()
                val choiceId = surveyChoiceAction.getSurveyChoice().getChoiceId()

                when (surveyChoiceAction.getType()) {
                    SurveyChoiceAction.Type.NOTHING -> {
                    }

                    SurveyChoiceAction.Type.TOGGLE_SELECTED -> {
                        val choiceIds = surveyChoiceRepository.getSelectedChoiceIds(questionId)
                        val choiceView = contentContainer.findViewById<View>(surveyChoiceAction.getViewId())
                        choiceView.isSelected = choiceIds.contains(choiceId)
                    }
                }
            }
        }
    }

    private fun createLifecycleObserver(context: Context): DefaultLifecycleObserver {
        return object : DefaultLifecycleObserver {
            override fun onResume(owner: LifecycleOwner) {
                // Each callback casts the captured context to Activity, so the view must sit in an
                // Activity.
                actionExecutor?.onResume(context as Activity)
            }

            override fun onPause(owner: LifecycleOwner) {
                actionExecutor?.onPause(context as Activity)
            }
        }
    }

    private fun createViewCallbacks(): SinglePageInflater.Callback {
        return object :
            SinglePageInflater.Callback {
            /**
             * Forwards only when a listener is set; otherwise loading changes are dropped.
             */
            override fun dispatchLoadingChanged(isLoading: Boolean) {
                listener?.onLoadingChanged(isLoading)
            }

            override fun setOverlayVisible(isLoading: Boolean) {
                overlay.visibility = if (isLoading) View.VISIBLE else View.GONE
            }

            override fun openUrl(url: String) {
                val activity = context as Activity
                UrlOpener.open(activity, url)
            }

            /**
             * Reads the current text of a TextView inside the rendered content, so the id must
             * belong to a TextView there.
             */
            override fun getViewText(viewId: Int): String {
                return contentContainer.findViewById<TextView>(viewId).text.toString()
            }

            /**
             * Only the most recent close action is kept; performCloseAction runs it later.
             */
            override fun setCloseAction(action: Action) {
                pendingAction = action
            }

            override fun registerVideoView(videoView: SolleVikVideoReaderView) {
                videoViews[videoView.id] = videoView
            }

            /**
             * Only builds the runnable. It runs the action's sub-actions in order, each in the
             * execution context captured here, once scheduleDelayedActions posts it.
             */
            override fun registerDelayedAction(action: DelayedAction, executionContext: ActionExecution.ExecutionContext) {
                // Posted later, when the delayed actions are scheduled.
                delayedActions[action] = Runnable {
                    for (delayedAction in action.getActions()) {
                        // By the time the runnable runs, bindPage has assigned the controller,
                        // because only the controller's scheduleDelayedActions call posts it.
                        actionExecutor!!.executeActionInContext(delayedAction, executionContext)
                    }
                }
            }
        }
    }

    private fun createPlaybackCallbacks(): PageControllerCallbacks {
        return object :
            PageControllerCallbacks {
            override fun scheduleDelayedActions() {
                for (action in delayedActions.keys) {
                    // Each delay counts from this call, not from the previous action. Delays of
                    // 500 and 2000 fire at 0.5 s and 2 s, not at 0.5 s and 2.5 s.
                    contentContainer.postDelayed(delayedActions[action], action.getDelayMillis())
                }
            }

            override fun cancelDelayedActions() {
                for (action in delayedActions.keys) {
                    // Removes only runnables still queued. The map is not cleared, so a later
                    // schedule posts every action again with its full delay.
                    contentContainer.removeCallbacks(delayedActions[action])
                }
            }

            override fun startVideos() {
                for (videoView in videoViews.values) {
                    videoView.startVideo()
                }
            }

            override fun pauseVideos() {
                for (videoView in videoViews.values) {
                    videoView.pauseVideo()
                }
            }
        }
    }

    /**
     * Renders into contentContainer with a new PageRenderer and the view callbacks, which feed the
     * maps and fields above.
     */
    private fun createPage(
        uiRequest: PlacementRequest,
        navigationFlow: LayerNavigationFlow,
        pageManager: Layer.PageContainer
    ): SinglePageInflater {
        val activity = context as Activity
        val viewCallbacks = createViewCallbacks()
        val renderer =
            PageRenderer(
                context
            )

        return SinglePageInflater(
            activity,
            uiRequest,
            navigationFlow,
            viewCallbacks,
            contentContainer,
            renderer,
            pageManager
        )
    }

    private fun createActionController(
        pageActions: List<*>,
        pageTracker: ActionExecution,
        navigationFlow: LayerNavigationFlow,
        pageManager: Layer.PageContainer
    ): PageController {
        // Built from the navigation flow for this page only, unlike the shared handlers fetched
        // from Graph below.
        val globalEffectAccumulator =
            EffectAccumulatorFactory.create(
                navigationFlow
            )

        val playbackCallbacks: PageControllerCallbacks =
            createPlaybackCallbacks()
        val screenPromptManager = Graph.getScreenPromptManager()
        val inputInternalManager = Graph.getInputInternalManager()
        val fontActionHandler = Graph.getFontActionHandler()
        val userPropertychoiceHandler = Graph.getUserPropertyChoiceHandler()
        val surveyChoiceHandler = Graph.getSurveyChoiceRepository()
        val choiceChangeActionHandler = Graph.getChoiceChangeActionHandler()

        // The playback callbacks and the survey listener are the controller's only links back to
        // this view's maps and views.
        return SinglePageController(
            playbackCallbacks,
            pageActions,
            pageTracker,
            screenPromptManager,
            inputInternalManager,
            globalEffectAccumulator,
            fontActionHandler,
            userPropertychoiceHandler,
            surveyChoiceHandler,
            pageManager,
            choiceChangeActionHandler,
            createSurveyChoiceListener()
        )
    }

    // Lifecycle
    override fun onAttachedToWindow() {
        // Needs bindPage to have run first, because the observer is created there, and needs an
        // AppCompatActivity context.
        super.onAttachedToWindow()
        (context as AppCompatActivity).lifecycle.addObserver(lifecycleObserver!!)
    }

    override fun onDetachedFromWindow() {
        // Removing the same observer instance stops resume and pause from reaching the controller
        // while the view is detached.
        super.onDetachedFromWindow()
        (context as AppCompatActivity).lifecycle.removeObserver(lifecycleObserver!!)
    }

    fun executeAction(action: Action) {
        actionExecutor!!.executeAction(action)
    }

    // Runs the pending close action, if one was registered by the page.
    fun performCloseAction(closeActionBehaviour: CloseOptions.CloseActionBehaviour): Boolean {
        val action = pendingAction
        if (action != null) {
            // The finish-affinity flag is true for every behaviour except NOTHING and FINISH. For
            // example, a behaviour of FINISH passes false.
            ActionFinishConfigurator.applyFinishAffinity(
                action,
                closeActionBehaviour != CloseOptions.CloseActionBehaviour.NOTHING &&
                    closeActionBehaviour != CloseOptions.CloseActionBehaviour.FINISH
            )
            actionExecutor!!.executeAction(action)
            // True means the stored close action was executed; false means the page registered
            // none and nothing ran.
            return true
        }
        return false
    }

    /**
     * A JSONException from the controller's handling of the embedded action reaches the caller
     * unchanged.
     */
    @Throws(JSONException::class)
    fun sendEmbeddedAction(embeddedUiId: String, actionType: String, actionValue: String) {
        actionExecutor!!.onEmbeddedAction(embeddedUiId, actionType, actionValue)
    }

    fun bindPage(
        placementRequest: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: Layer.PageContainer
    ) {
        // Creating the observer here is what makes attaching safe, so this view must be bound
        // before it is added to a window.
        lifecycleObserver = createLifecycleObserver(context)

        val pageTracker = createPage(placementRequest, layerNavigationFlow, pageContainer)
        // The page model must supply a non-null action list; a null one throws at the !! below.
        val pageActions = pageTracker.getPageModel().getPageActions()
        // The inflater's ActionExecution, passed to the controller as its page tracker.
        val pageStateEffectAccumulator = pageTracker.getActionExecution()

        actionExecutor = createActionController(
            pageActions!!,
            pageStateEffectAccumulator,
            layerNavigationFlow,
            pageContainer
        )
    }

    /**
     * Passing null stops loading notifications.
     */
    fun setListener(listener: LoadingListener?) {
        this.listener = listener
    }
}
