package com.ralvalor.android.sdk.dynamic_screen.view.web

import actions.Action
import org.json.JSONException

class SolleVikWebViewContract {

    /**
     * All operations related to what users want to do must be used through this interface.
     */
    interface UserAction {

        /**
         * Implementations may throw IllegalStateException for an unusable navigation value.
         */
        @Throws(IllegalStateException::class)
        fun executeNavigation(navigationAction: String, target: String)

        fun onBackPressed()

        fun purchaseProduct(productId: String, operationId: String)

        fun markOnboardingAsCompleted()

        /**
         * Returns a String because the value is handed back to page JS. The preview implementation
         * returns an empty string.
         */
        @Throws(JSONException::class)
        fun getProductDetails(skus: Array<String>): String

    }

    /**
     * This interface is implemented by the view itself and given to the presenter.
     * The view runs executeAction on the main thread.
     */
    interface Screen {

        /**
         * May be called from any thread. The view's implementation posts to the main thread.
         */
        fun executeAction(action: Action)

        fun loadJavascript(javascript: String)
    }
}
