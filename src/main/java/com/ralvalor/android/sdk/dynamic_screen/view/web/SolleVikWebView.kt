/*
 * WebView that gives page scripts two JavaScript bridges and turns their calls into native work.
 * Calls on AndroidInterface go to userAction, which is a SolleVikWebViewPresenter at run time or
 * an empty stub in the layout editor. The presenter answers through the Screen built here. Its
 * actions are posted to the main thread and passed to the nearest EmbeddedScreenView or
 * PageContainerHorizontalMultiPagesPageView ancestor. A URL stored by setUrl is loaded only when
 * loadContent is called.
 */
package com.ralvalor.android.sdk.dynamic_screen.view.web

import actions.Action
import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.annotation.MainThread
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_horizontal_multi_pages_page_view.PageContainerHorizontalMultiPagesPageView
import app.di.AppContainer
import app.embedded.EmbeddedScreenView
import logging.Logger2 as Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * This web view is a wrapper that provide bidirectional channels to handle web operations.
 * Web to native call are done through the addJavascriptInterface system.
 * Native to web are done using the loadJavascript method.
 */
@SuppressLint("SetJavaScriptEnabled")
class SolleVikWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    /**
     * JavaScript bridge methods run on a WebView background thread, so main-thread work is posted
     * through this handler.
     */
    private val mainThreadHandler = Handler(Looper.getMainLooper())

    private val userAction = createUserAction()
    private var url = ""

    init {
        addJavascriptInterface(
            AndroidInterface(),
            "AndroidInterface"
        )
        addJavascriptInterface(
            WebViewHostDeferredInitializer(),
            "webViewHostDeferredInitializer"
        )
        settings.javaScriptEnabled = true
    }

    /**
     * Build a safe and limited interface for dynamic screen
     */
    private fun createScreen(): SolleVikWebViewContract.Screen =
        object : SolleVikWebViewContract.Screen {
            override fun executeAction(action: Action) {
                // This is posted because it can be reached from a bridge thread, while
                // executeAction must run on the main thread.
                mainThreadHandler.post {
                    executeActionSafely(action)
                }
            }

            override fun loadJavascript(javascript: String) {
                // The script string is passed to loadUrl unchanged, with no prefix added here.
                loadUrl(javascript)
            }
        }

    /**
     * In the layout editor, neither a presenter nor an AppContainer lookup is created; the stub
     * returns an empty product details string and ignores every other call.
     */
    private fun createUserAction(): SolleVikWebViewContract.UserAction =
        if (isInEditMode) {
            // Create an empty and safe UserAction for IDE preview
            object : SolleVikWebViewContract.UserAction {
                override fun getProductDetails(skus: Array<String>) = ""
                override fun executeNavigation(navigationAction: String, target: String) {
                }

                override fun markOnboardingAsCompleted() {
                }

                override fun onBackPressed() {
                }

                override fun purchaseProduct(productId: String, operationId: String) {
                }
            }
        } else {
            SolleVikWebViewPresenter(
                screen = createScreen(),
                inAppProductDetailsProvider = AppContainer.getInProductDetailsSource(),
            )
        }

    /**
     * Execute action delegates to the parent container which is resolved from within the view hierarchy.
     * This operation must happen on the main thread.
     */
    @MainThread
    private fun executeAction(action: Action) {
        val parentSinglePageView = getParentSinglePageView()
        val parentHorizontalMultiPagesView = getParentHorizontalMultiPagesView()
        // If both ancestors exist, the single page view wins; if neither is found, the action is
        // dropped without a log.
        when {
            parentSinglePageView != null -> {
                parentSinglePageView.executeAction(action)
            }
            parentHorizontalMultiPagesView != null -> {
                parentHorizontalMultiPagesView.executeAction(action)
            }
        }
    }

    @MainThread
    private fun executeActionSafely(action: Action) {
        // Errors are logged and swallowed because this runs in a posted runnable, where an
        // uncaught exception would reach the main looper.
        try {
            executeAction(action)
        } catch (e: Exception) {
            Logger.error("DSWebView", "Error while executing action.", e)
        }
    }

    private fun getParentHorizontalMultiPagesView() =
        getParentViewOfType(PageContainerHorizontalMultiPagesPageView::class.java)

    private fun getParentSinglePageView() = getParentViewOfType(EmbeddedScreenView::class.java)

    private fun <T : View> getParentViewOfType(viewClass: Class<T>): T? {
        var parent: View? = parent as View
        // The walk starts at the direct parent and climbs until it finds a match, so it returns
        // the nearest one. It stops with null when a parent is not a View, as at the window root.
        do {
            if (viewClass.isInstance(parent)) {
                return viewClass.cast(parent)
            }
            parent = if (parent?.parent is View) {
                parent.parent as View
            } else {
                null
            }
        } while (parent != null)
        return null
    }

    /**
     * Load the configured URL, if any.
     * WARNING: `loadUrl` must be called from the main thread.
     */
    fun loadContent() {
        // An empty url means setUrl was never called or was given an empty string, so nothing
        // loads.
        if (url.isEmpty()) return
        loadUrl(url)
    }

    fun setUrl(url: String) {
        this.url = url
    }

    private inner class AndroidInterface {

        @JavascriptInterface
        fun getDeviceType(): String {
            return "android"
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun executeNavigationAction(navigationAction: String) {
            // The argument must be a JSON object with a required kind string and an optional
            // target, which optString turns into an empty string when absent. For example,
            // {"kind":"screen","target":"home"} gives executeNavigation("screen", "home"), while a
            // missing kind throws JSONException.
            val json = JSONObject(navigationAction)
            val targetType = json.getString("kind")
            val target = json.optString("target")
            userAction.executeNavigation(targetType, target)
        }

        @JavascriptInterface
        fun purchaseProduct(sku: String, operationUuid: String) {
            userAction.purchaseProduct(sku, operationUuid)
        }

        @JavascriptInterface
        fun markOnboardingAsCompleted() {
            userAction.markOnboardingAsCompleted()
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun getProductDetails(skus: Array<String>): String {
            // The presenter's string is returned straight to the calling script.
            return userAction.getProductDetails(skus)
        }
    }

    private inner class WebViewHostDeferredInitializer {

        @JavascriptInterface
        fun init(continuation: String) {
            // This is posted because loadUrl must run on the main thread, while this method runs
            // on a bridge thread.
            mainThreadHandler.post {
                loadUrl(MWMJsInjector.get(continuation))
            }
        }
    }

    companion object {
        const val ds_url = "ds_url"
    }
}
