/*
 * Hosts one dynamic page container screen. start or startWithoutUuid write the placement request,
 * an optional uuid and a close behaviour into intent extras, and onCreate reads them back. When
 * the request matches the current placement, onCreate builds a PageContainerController that drives
 * the screen through the PageContainerCallbacks object. onCustomUiReady inflates the overlay and
 * loading layouts, and onStatusChanged then switches between the loading, error and content views
 * and binds the loaded page. Every lifecycle, back and permission event goes to userAction, which
 * is a no-op when the request is stale.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity

import useraction.PageContainerCallbacks
import useraction.UserAction
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.di.AppContainer
import app.navigation5.DynamicConfiguration
import app.placement.PlacementRequest
import app.placement2.ActivityNavigator.FinishMode
import com.ralvalor.android.sdk.dynamic_screen.R
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_view.PageContainerView
import com.safedk.android.utils.Logger
import logging.Logger2
import sdk.config.SdkConfig

internal class PageContainerActivity : AppCompatActivity() {

    /**
     * Each view is looked up once, on first access, and then cached, so no view property may be
     * read before setContentView runs in onCreate; NONE skips locking, so access must stay on one
     * thread.
     */
    private val pageContainerView: PageContainerView by findViewLazy(R.id.r)
    private val overlayContainer: ViewGroup by findViewLazy(R.id.s)
    private val contentContainer: ViewGroup by findViewLazy(R.id.q)
    // Set once the custom UI layouts are inflated
    private var loadingView: View? = null
    private var retryView: View? = null
    private var errorView: View? = null
    /**
     * Set in both branches of onCreate, so onDestroy and the other forwarded callbacks never reach
     * an uninitialized lateinit, even when the activity finishes at once.
     */
    private lateinit var userAction: UserAction
    /**
     * Built when the activity is constructed and handed to the view on each bind; a close request
     * from the page finishes either this activity alone or its whole affinity.
     */
    private val pageContainerListener: PageContainerView.PageContainerListener = createPageContainerListener()

    // region callbacks listeners

    private fun createPageContainerListener(): PageContainerView.PageContainerListener {
        return object : PageContainerView.PageContainerListener {
            override fun onStateChanged(finishAffinity: Boolean) {
                finishActivity(finishAffinity)
            }
        }
    }

    private fun createUserActionListener() : PageContainerCallbacks {
        return object : PageContainerCallbacks {
            override fun onFinishRequested(finishAffinity: Boolean) {
                finishActivity(finishAffinity)
            }

            /**
             * Expects onCustomUiReady to have run first, since loadingView and errorView are
             * dereferenced with !! and stay null until then. For example, Loading shows only the
             * loading view, Error shows only the error view, and Loaded hides both and shows
             * pageContainerView.
             */
            override fun onStatusChanged(status: PageContainerStatus) {
                val isLoading = status == PageContainerStatus.Loading
                val isError = status == PageContainerStatus.Error
                // Loading and Error are objects, so == compares identity; Loaded is a class
                // carrying data, so a type check is used instead.
                val isShowingContent = status is PageContainerStatus.Loaded

                loadingView!!.visibility = isLoading.toVisibility()
                errorView!!.visibility = isError.toVisibility()
                pageContainerView.visibility = isShowingContent.toVisibility()

                if (isShowingContent) {
                    val showingContent = status as PageContainerStatus.Loaded
                    pageContainerView.bindPageContainer(
                        placementRequest = showingContent.placementRequest,
                        layerNavigationFlow = showingContent.layerNavigationFlow,
                        pageContainer = showingContent.pageContainer,
                        listener = pageContainerListener
                    )
                    // The when has no else branch, so it must cover every
                    // DynamicConfiguration.Orientation value; adding a value forces a new branch
                    // here.
                    val androidActivityOrientation = when (showingContent.pageContainer.orientation) {
                        DynamicConfiguration.Orientation.LANDSCAPE -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                        DynamicConfiguration.Orientation.PORTRAIT -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        DynamicConfiguration.Orientation.BOTH -> ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    }
                    requestedOrientation = androidActivityOrientation
                }
            }

            override fun onCustomUiReady(pageContainerCustomUi: SdkConfig) {
                // Only the built-in layouts are inflated
                pageContainerCustomUi.settings
                // attachToRoot true adds the inflated views to overlayContainer at once, which
                // lets the findViewById calls below find them through the activity; those lookups
                // must stay after the inflate.
                layoutInflater.inflate(
                    R.layout.f,
                    overlayContainer,
                    true
                )
                errorView = findViewById(R.id.p)
                retryView = findViewById(R.id.o)

                pageContainerCustomUi.engine
                layoutInflater.inflate(
                        R.layout.e,
                        contentContainer,
                        true
                )
                loadingView = findViewById(R.id.n)
                val progressBar = findViewById<ProgressBar>(R.id.m)
                // SRC_IN replaces the spinner's own colour with the resource colour while keeping
                // the drawable's shape.
                tintProgressBar(progressBar, R.color.e)
                // The retry listener is attached only here, so clicks do nothing until the custom
                // UI is ready.
                retryView!!.setOnClickListener { userAction.onRetryClicked() }
            }

            override fun onBackAction(closeActionBehaviour: FinishMode): Boolean {
                // The back decision and the requested finish mode are passed to the view, and its
                // Boolean result is returned unchanged.
                return pageContainerView.handleBackAction(closeActionBehaviour)
            }

            override fun setLoading(isLoading: Boolean) {
                // Uses ?. rather than !!, so a call before onCustomUiReady changes nothing.
                loadingView?.visibility = isLoading.toVisibility()
            }
        }
    }

    // endregion

    // region creation of user actions

    private fun createUserAction(requestData: PageContainerController.PageContainerExtra): UserAction {
        // Joins the screen callbacks above with shared managers from AppContainer; the controller
        // reports back to this activity only through screen.
        return PageContainerController(
            screen = createUserActionListener(),
            dynamicConfigurationSynchronizationManager = AppContainer.configurationSyncManager,
            extra = requestData,
            listener = AppContainer.analyticsListener,
            layerPlacementManager = AppContainer.layerPlacementManager,
            permissionManager = AppContainer.permissionManager,
            pageContainerCustomUi = AppContainer.pageContainerCustomUi,
            layerNavigationFlowManager = AppContainer.navigationFlowTracker
        )
    }

    private fun createEmptyUserAction(): UserAction {
        return NoOpUserAction()
    }

    // endregion

    override fun onBackPressed() {
        // super is not called, so the default finish on back never runs; back handling is left
        // entirely to userAction.
        userAction.onBackPressed()
    }

    // region lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Throws IllegalStateException on missing extras, a missing key or an unknown close
        // behaviour, and this happens before the placement check below can finish the activity
        // quietly.
        val request = readRequestFromIntent()
        // A request that no longer matches the current placement gets no content view and a no-op
        // action, and the activity finishes.
        if (isCurrentRequest(request)) {
            setContentView(R.layout.d)
            userAction = createUserAction(request)
            // Passes true on a fresh launch and false when the activity is recreated from saved
            // state, for example after a configuration change.
            userAction.onLoad(didOpenNewLayerWithThisActivity = savedInstanceState == null)
        } else {
            Logger2.e(TAG, "onCreate with invalid extra. Could be a JVM restoration")
            userAction = createEmptyUserAction()
            // After finish() in onCreate, the system still calls onDestroy, which then reaches the
            // no-op action.
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        userAction.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        userAction.onPause(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        userAction.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        userAction.onPermissionsResult(this, requestCode, permissions, grantResults)
    }

    //endregion

    // region utils

    private fun readRequestFromIntent(): PageContainerController.PageContainerExtra {
        val intent = intent ?: throw(IllegalStateException("intent is null"))
        val bundle = intent.extras ?: throw(IllegalStateException("extras are null"))

        val placementRequest = readPlacementRequestFromBundle(bundle)
        val closeActionBehaviour = parseCloseBehaviour(bundle)
        // Null when the activity is launched through startWithoutUuid, because that path never
        // writes this extra.
        val pageContainerUuid = bundle.getString(EXTRA_KEY_PAGE_CONTAINER_UUID)

        return PageContainerController.PageContainerExtra(
            placementRequest = placementRequest,
            pageContainerUuid = pageContainerUuid,
            closeActionBehaviour = closeActionBehaviour
        )
    }

    private fun finishActivity(finishAffinity: Boolean) {
        if (finishAffinity) {
            // finishAffinity also closes the activities below this one in the task that share its
            // affinity; finish closes only this one.
            finishAffinity()
        } else {
            finish()
        }
    }

    /**
     * Reading pageContainerView triggers its lazy lookup, so call this only after onCreate has set
     * the content view.
     */
    fun getPageContainer(): DynamicConfiguration.PageContainer? {
        return pageContainerView.pageContainer
    }

    private fun isCurrentRequest(request: PageContainerController.PageContainerExtra): Boolean {
        // Relies on PlacementRequest's equals, since the request here is rebuilt from extras and
        // is not the manager's own instance.
        return AppContainer.layerPlacementManager.getCurrentPlacement() == request.placementRequest
    }
    // endregion

    class NoOpUserAction: UserAction {
        /**
         * Every method ignores its arguments, so a stale activity that is already finishing reacts
         * to no lifecycle, back or permission event.
         */
        override fun onLoad(didOpenNewLayerWithThisActivity: Boolean) = Unit
        override fun onRetryClicked() = Unit
        override fun onBackPressed() = Unit
        override fun onResume(activity: Activity) = Unit
        override fun onPause(activity: Activity) = Unit
        override fun onDestroy() = Unit
        override fun onPermissionsResult(
            activity: Activity,
            requestCode: Int,
            permissions: Array<out String>,
            grantResults: IntArray
        ) = Unit
    }

    companion object {

        data class PageContainerUuid(val value: String)

        private fun <T : View> Activity.findViewLazy(id: Int): Lazy<T> = lazy(LazyThreadSafetyMode.NONE) { findViewById(id) }

        private fun Boolean.toVisibility(): Int {
            // For example, true gives VISIBLE and false gives GONE, so hidden views take no layout
            // space.
            return if (this) View.VISIBLE else View.GONE
        }

        private fun tintProgressBar(progressBar: ProgressBar, colorResId: Int) {
            val color = ContextCompat.getColor(progressBar.context, colorResId)
            progressBar.indeterminateDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
        }

        /**
         * Only this entry point writes the uuid extra; both entry points share putLaunchArgs, so
         * every key that readRequestFromIntent requires is written.
         */
        fun start(
            activity: Activity,
            placementRequest: PlacementRequest,
            pageContainerUuid: PageContainerUuid,
            backPressedBehaviour: FinishMode
        ) {
            val intent = Intent(activity, PageContainerActivity::class.java)
            intent.putExtra(EXTRA_KEY_PAGE_CONTAINER_UUID, pageContainerUuid.value)
            putLaunchArgs(intent, placementRequest, backPressedBehaviour)
            activity.startActivitySafely(intent)
        }

        fun startWithoutUuid(
            activity: Activity,
            placementRequest: PlacementRequest,
            closeActionBehaviour: FinishMode
        ) {
            val intent = Intent(activity, PageContainerActivity::class.java)
            putLaunchArgs(intent, placementRequest, closeActionBehaviour)
            activity.startActivitySafely(intent)
        }

        // region utils

        private fun readPlacementRequestFromBundle(bundle: Bundle): PlacementRequest {
            // Each key must be present or IllegalStateException is thrown. The timestamp goes
            // through readLongExtra because Bundle.getLong returns 0 for a missing key, which
            // would otherwise pass unnoticed.
            val placementKey = bundle.readStringExtra(EXTRA_KEY_PLACEMENT_KEY)
            val requestId = bundle.readStringExtra(EXTRA_KEY_PLACEMENT_REQUEST_ID)
            val requestTimestampMs = bundle.readLongExtra(EXTRA_KEY_PLACEMENT_REQUEST_VALUE)
            return PlacementRequest(id = requestId, placementKey = placementKey, requestTimestampMs = requestTimestampMs)
        }

        private fun putLaunchArgs(intent: Intent, placementRequest: PlacementRequest, closeActionBehaviour: FinishMode) {
            intent.putExtra(EXTRA_KEY_PLACEMENT_KEY, placementRequest.placementKey)
            intent.putExtra(EXTRA_KEY_PLACEMENT_REQUEST_ID, placementRequest.id)
            intent.putExtra(EXTRA_KEY_PLACEMENT_REQUEST_VALUE, placementRequest.requestTimestampMs)
            // These strings must match the ones parseCloseBehaviour accepts; a mismatch would make
            // the next onCreate throw.
            val closeBehaviourExtra = when (closeActionBehaviour) {
                FinishMode.NOTHING -> CLOSE_ACTION_BEHAVIOUR_NOTHING
                FinishMode.FINISH -> CLOSE_ACTION_BEHAVIOUR_FINISH
                FinishMode.FINISH_AFFINITY -> CLOSE_ACTION_FINISH_AFFINITY
            }
            intent.putExtra(EXTRA_KEY_BACK_PRESSED_BEHAVIOUR, closeBehaviourExtra)
        }

        private fun Bundle.readStringExtra(key: String): String {
            // containsKey separates a missing key from a key stored with a null value, so each
            // case gets its own message.
            if (!this.containsKey(key)) {
                throw IllegalStateException("Bundle does not contains string for key $key")
            }
            return this.getString(key) ?: throw IllegalStateException("Bundle value is null for key $key")
        }

        private fun Bundle.readLongExtra(key: String): Long {
            if (!this.containsKey(key)) {
                throw IllegalStateException("Bundle does not contains long for key $key")
            }
            return this.getLong(key)
        }

        fun Activity.startActivitySafely(intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V")
            // A null intent is ignored without any error.
            if (intent == null) {
                return
            }

            this.startActivity(intent)
        }

        private fun parseCloseBehaviour(bundle: Bundle): FinishMode {
            val closeBehaviour = bundle.readStringExtra(EXTRA_KEY_BACK_PRESSED_BEHAVIOUR)
            // Any string other than the three written by putLaunchArgs throws, so an unknown
            // behaviour never falls back to a default.
            return when(closeBehaviour) {
                CLOSE_ACTION_BEHAVIOUR_NOTHING -> FinishMode.NOTHING
                CLOSE_ACTION_BEHAVIOUR_FINISH -> FinishMode.FINISH
                CLOSE_ACTION_FINISH_AFFINITY -> FinishMode.FINISH_AFFINITY
                else -> throw IllegalStateException("Behaviour not supported: $closeBehaviour")
            }
        }

        // endregion
    }
}

// Static identifiers
private const val EXTRA_KEY_PAGE_CONTAINER_UUID = "page_container_activity.extra.page_container_uuid"
/**
 * Written by start and putLaunchArgs and read back in readRequestFromIntent; changing a key on
 * only one side makes readStringExtra or readLongExtra throw.
 */
private const val EXTRA_KEY_PLACEMENT_KEY = "page_container_activity.extra.placement_key"
private const val EXTRA_KEY_PLACEMENT_REQUEST_ID = "page_container_activity.extra.placement_request_id"
private const val EXTRA_KEY_PLACEMENT_REQUEST_VALUE = "page_container_activity.extra.placement_request_timestamp_ms"
private const val EXTRA_KEY_BACK_PRESSED_BEHAVIOUR = "EXTRA_KEY_BACK_PRESSED_BEHAVIOUR"
private const val CLOSE_ACTION_BEHAVIOUR_NOTHING = "CLOSE_ACTION_BEHAVIOUR_NOTHING"
private const val CLOSE_ACTION_BEHAVIOUR_FINISH = "CLOSE_ACTION_BEHAVIOUR_FINISH"
private const val CLOSE_ACTION_FINISH_AFFINITY = "CLOSE_ACTION_FINISH_AFFINITY"

private const val TAG = "PageContainerActivity"
