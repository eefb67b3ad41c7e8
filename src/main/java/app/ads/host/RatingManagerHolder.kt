/*
 * Builds one RatingManagerImpl from app-wide services plus SharedPreferences-backed storage, and
 * exposes it as ratingManager, which can only be set from inside this object.
 */
package app.ads.host

import analytics2.AppEventSenderProvider
import android.content.Context
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator
import review.ReviewManagerProvider

object RatingManagerHolder {

    lateinit var ratingManager: AdHost
        private set

    /**
     * Must run before ratingManager is read, or the lateinit access throws; calling it again
     * replaces the instance with one built on a new storage and a new review manager.
     */
    fun initialize(context: Context) {
        val appEventSender = AppEventSenderProvider.getSender()
        val onBoardingManager = AppServiceLocator.networkClient
        val ratingStorage = SharedPreferencesRatingStorage(context)
        val reviewManager =
            ReviewManagerProvider(context).createReviewManager()
        val sessionManager = AppServiceLocator.remoteSettings

        ratingManager = RatingManagerImpl(
            appEventSender = appEventSender,
            onBoardingManager = onBoardingManager,
            ratingStorage = ratingStorage,
            reviewManager = reviewManager,
            sessionManager = sessionManager,
        )
    }
}
