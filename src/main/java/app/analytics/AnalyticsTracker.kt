/*
 * Keeps one process-wide tracker that initialize replaces and getInstance returns; getInstance
 * throws until initialize has run. Each prompt logs where it came from, stops the metronome and
 * opens the store placement without finishing the activity.
 */
package app.analytics

import android.app.Activity
import app.metronome.MetronomeViewModel
import app.placement2.ActivityNavigator
import logging.Logger2

/**
 * Prompts the store (the dynamic-screen store placement) from a premium metronome feature. The
 * metronome stops first, since the store covers it.
 */
class AnalyticsTracker private constructor(
    private val navigator: ActivityNavigator,
    private val metronome: MetronomeViewModel
) {

    fun trackStorePrompt(activity: Activity, storeMode: StoreMode) {
        Logger2.info(TAG, "store prompted from $storeMode")
        metronome.setRunning(false)
        navigator.navigate(activity, STORE_PLACEMENT, ActivityNavigator.FinishMode.NOTHING)
    }

    companion object {
        private const val TAG = "AnalyticsTracker"
        private const val STORE_PLACEMENT = "TNR#everywhere#store"
        /**
         * Set only by initialize; a second call replaces the earlier tracker.
         */
        private var instance: AnalyticsTracker? = null

        @JvmStatic
        fun initialize(navigator: ActivityNavigator, metronome: MetronomeViewModel) {
            instance = AnalyticsTracker(navigator, metronome)
        }

        @JvmStatic
        fun getInstance(): AnalyticsTracker =
            instance ?: throw IllegalStateException("AnalyticsTracker.initialize must be called first")
    }
}
