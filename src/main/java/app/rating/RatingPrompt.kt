package app.rating

import android.app.Activity

/**
 * Offers the store rating screen at the points of the app given by [Source].
 */
interface RatingPrompt {
    enum class Source {
        APP_LAUNCH
    }

    fun shouldShowRating(source: Source): Boolean

    fun onSplashFinished(activity: Activity, source: Source)
}
