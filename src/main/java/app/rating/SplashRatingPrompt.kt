/*
 * Decides whether the splash rating screen may appear and opens it. shouldShowRating needs a
 * non-premium user, a synchronized sync state, no prompt yet from this instance and a stored count
 * below 5. onSplashFinished navigates first, then marks the prompt as shown and stores the count
 * plus one.
 */
package app.rating

import android.app.Activity
import app.analytics.events.SolleVikSynchroManager
import app.placement2.ActivityNavigator
import app.placement2.ActivityNavigator.FinishMode
import premium.UserManager

internal class SplashRatingPrompt(
    private val solleVikSynchronizationManager: SolleVikSynchroManager,
    private val pageContainerManager: ActivityNavigator,
    private val splashStoreSharedPreferences: RatingStorage,
    private val userManager: UserManager,
) : RatingPrompt {

    private var promptShown: Boolean = false

    // Read once from storage on first use
    private val launchCount: Int by lazy {
        splashStoreSharedPreferences.dismissCount
    }

    override fun shouldShowRating(source: RatingPrompt.Source): Boolean {
        return !userManager.isPremium &&
            !promptShown &&
            launchCount < 5 &&
            solleVikSynchronizationManager.status == SolleVikSynchroManager.SyncState.SYNCHRONIZED
    }

    override fun onSplashFinished(activity: Activity, source: RatingPrompt.Source) {
        pageContainerManager.navigate(
            activity,
            "TNR#application_start#splash_store",
            FinishMode.FINISH
        )
        promptShown = true
        // launchCount is cached, so this writes the value read at first use plus one. For example,
        // 2 becomes 3 even if storage changed in the meantime.
        splashStoreSharedPreferences.dismissCount = launchCount + 1
    }
}
