/*
 * Hosts a dynamically composed screen inside a FrameLayout and connects it to a controller that
 * runs its actions. showPlacement builds a ScreenComposer that renders into the inner container
 * and reports events back through callbacks. It then hands the composer's loaded actions and
 * executor to a ScreenController. The composer's callbacks fill shared maps of video readers and
 * delayed actions, which the controller's playback callbacks later post, cancel, pause or resume.
 * showPlacement must run before the view is attached and before any execute call, because the
 * observer and controller are dereferenced with !!.
 */
package app.embedded

import actions.Action
import actions.CloseAction
import actions.DelayAction
import actions.SurveyChoiceAction
import action.execution.ActionExecutor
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
import app.di.AppContainer
import app.navigation3.LayerNavigationFlow
import app.navigation5.DynamicConfiguration
import app.placement.PlacementRequest
import app.placement2.ActivityNavigator
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikVideoReaderView
import app.inflate.CompatViewInflater
import browser.UrlOpener
import org.json.JSONException
import page.tracking.PageTrackerFactory

internal class EmbeddedScreenView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Inflates the layout with this view as parent, so the id lookups below search the inflated
     * tree through root.
     */
    private val root: View = inflate(context, R.layout.c, this)
    private val container = requireView(R.id.i) as ViewGroup
    private val overlay = findChildView(R.id.k)
    private val progressBar = requireView(R.id.j) as ProgressBar

    /**
     * Keyed by view id, so a later reader with the same id replaces the earlier one, and only the
     * latest is paused or started.
     */
    private val videoReaders = HashMap<Int, SolleVikVideoReaderView>()
    /**
     * Keeps one runnable per delay action; removeCallbacks can only cancel what postDelayed queued
     * if it receives that same Runnable object.
     */
    private val delayedActions = HashMap<DelayAction, Runnable>()
    private var lifecycleObserver: LifecycleObserver? = null
    private var controller: EmbeddedUiController? = null
    /**
     * Last action reported by the composer. handleCloseAction replays it and returns false while
     * it is still null.
     */
    private var pendingAction: Action? = null

    private var listener: LoadingListener? = null

    init {
        // SRC_IN keeps the drawable's alpha and tints it white.
        progressBar.indeterminateDrawable
            .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
    }

    private fun requireView(id: Int): View = root.findViewById(id)

    private fun findChildView(id: Int): View = requireView(id)

    private fun createSurveyChoiceListener() =
        object : ScreenController.ActionCallbackListener {
            override fun onSurveyChoice(action: SurveyChoiceAction) {
                val surveyManager = AppContainer.surveyInternalManager
                val surveyId = action.surveyChoice.questionId
                val choiceId = action.surveyChoice.answerId
                when (action.actionOnTargetType) {
                    SurveyChoiceAction.ActionOnTargetType.NOTHING -> Unit
                    SurveyChoiceAction.ActionOnTargetType.TOGGLE_SELECTED -> {
                        val targetView = container.findViewById<View>(action.viewId)
                        // Selection mirrors the survey manager's stored answers rather than
                        // flipping the current state: the view is selected only while the answers
                        // for questionId contain answerId.
                        targetView.isSelected = surveyManager.getAnswers(surveyId).contains(choiceId)
                    }
                }
            }
        }

    /**
     * Forwards the host activity's pause and resume to the controller and does nothing while
     * controller is still null.
     */
    private fun createLifecycleObserver(context: Context) =
        object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                controller?.onPause(context as Activity)
            }

            override fun onResume(owner: LifecycleOwner) {
                controller?.onResume(context as Activity)
            }
        }

    private fun createEmbeddedUiCallbacks() =
        object : ScreenComposer.ScreenEventListener {
            override fun onTrackEvent(isLoading: Boolean) {
                // Reports loading changes to the external listener, if one is set.
                this@EmbeddedScreenView.listener?.onLoadingChanged(isLoading)
            }

            override fun onSetLoading(visible: Boolean) {
                // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
                if (visible) {
                    overlay.visibility = VISIBLE
                } else {
                    overlay.visibility = GONE
                }
            }

            override fun onOpenUrl(url: String) {
                UrlOpener.open(context as Activity, url)
            }

            override fun onAction(action: Action) {
                // Only remembered here; the action runs when handleCloseAction is called.
                pendingAction = action
            }

            // Stored only; posted on the container when playback resumes.
            override fun onDelayedAction(
                action: DelayAction,
                context: ActionExecutor.ExecutionContext,
            ) {
                // Registering the same DelayAction again replaces its runnable. The execution
                // context is captured now and used when the delay fires.
                delayedActions[action] =
                    Runnable {
                        // Candidates run in list order through whatever controller is set when the
                        // runnable fires.
                        action.nextActionCandidates.forEach { controller!!.execute(it, context) }
                    }
            }

            // Reads the current text of the TextView with that id inside the container.
            override fun onInputText(viewId: Int): String = container.findViewById<TextView>(viewId).text.toString()

            override fun onVideoReader(view: SolleVikVideoReaderView) {
                videoReaders[view.id] = view
            }
        }

    private fun createPlaybackCallbacks() =
        object : PlaybackCallbacks {
            override fun cancelDelayedActions() {
                // Removes each queued runnable but keeps the map entries, so resumeDelayedActions
                // can post them again.
                delayedActions.keys.forEach { action ->
                    container.removeCallbacks(delayedActions[action])
                }
            }

            override fun pauseVideos() {
                videoReaders.values.forEach { it.pauseVideo() }
            }

            override fun resumeDelayedActions() {
                // Every entry is posted with its full delay again, not the time left. For example,
                // a 5000 ms action cancelled after 3000 ms fires 5000 ms after resuming.
                delayedActions.keys.forEach { action ->
                    container.postDelayed(delayedActions[action], action.delayMillis)
                }
            }

            override fun resumeVideos() {
                videoReaders.values.forEach { it.startVideo() }
            }
        }


    private fun createPresenter(
        request: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: DynamicConfiguration.SinglePageContainer,
    ): ScreenComposer =
        ScreenComposer(
            context as Activity,
            request,
            layerNavigationFlow,
            createEmbeddedUiCallbacks(),
            container,
            CompatViewInflater.create(context),
            pageContainer,
        )

    private fun createController(
        actions: List<Action>,
        actionExecutor: ActionExecutor,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: DynamicConfiguration.SinglePageContainer,
    ): EmbeddedUiController =
        ScreenController(
            screen = createPlaybackCallbacks(),
            actions = actions,
            actionExecutor = actionExecutor,
            filterEvaluator = AppContainer.filterEvaluator,
            inputInternalManager = AppContainer.inputInternalManager,
            layerPageManager = PageTrackerFactory.createPageTracker(layerNavigationFlow),
            layerEmbeddedViewManager = AppContainer.actionDoneReporter,
            pageContainerManagerInternal = AppContainer.pageManagerInternal,
            surveyInternalManager = AppContainer.surveyInternalManager,
            pageContainer = pageContainer,
            uuidManager = AppContainer.uuidManager,
            addOn = createSurveyChoiceListener(),
        )

    /**
     * Registration requires showPlacement to have set lifecycleObserver, and the context must be
     * an AppCompatActivity.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        ((context as AppCompatActivity).lifecycle).addObserver(lifecycleObserver!!)
    }

    /**
     * Removes the same observer instance registered on attach, so the controller stops receiving
     * pause and resume once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ((context as AppCompatActivity).lifecycle).removeObserver(lifecycleObserver!!)
    }

    fun executeAction(action: Action) {
        controller!!.executeAction(action)
    }

    /**
     * With FINISH_AFFINITY the flag passed to CloseAction.propagate is true, and any other mode
     * passes false. The stored action then runs, and true tells the caller the close was handled.
     */
    fun handleCloseAction(closeActionBehaviour: ActivityNavigator.FinishMode): Boolean {
        val action = pendingAction ?: return false
        CloseAction.propagate(action, closeActionBehaviour == ActivityNavigator.FinishMode.FINISH_AFFINITY)
        controller!!.executeAction(action)
        return true
    }

    @Throws(JSONException::class)
    fun sendEmbeddedAction(
        embeddedUiId: String,
        actionType: String,
        actionValue: String,
    ) {
        // Passes the id, type and value straight to the controller; a JSONException from it
        // reaches the caller.
        controller!!.executeEmbeddedAction(embeddedUiId, actionType, actionValue)
    }

    fun showPlacement(
        request: PlacementRequest,
        layerNavigationFlow: LayerNavigationFlow,
        pageContainer: DynamicConfiguration.SinglePageContainer,
    ) {
        // Created here so that onAttachedToWindow has an observer to register.
        lifecycleObserver = createLifecycleObserver(context)
        controller =
            createPresenter(request, layerNavigationFlow, pageContainer)
                .run {
                    // Inside run the receiver is the composer, so its loaded actions (an empty
                    // list when load returns null) and its screen, as executor, go to the
                    // controller.
                    createController(loader.load() ?: emptyList(), screen, layerNavigationFlow, pageContainer)
                }
    }

    fun setListener(loadingListener: LoadingListener?) {
        listener = loadingListener
    }

    /**
     * A fun interface, so callers can pass a lambda that receives each loading change reported
     * through onTrackEvent.
     */
    internal fun interface LoadingListener {
        fun onLoadingChanged(isLoading: Boolean)
    }
}
