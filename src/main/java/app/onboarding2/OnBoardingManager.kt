package app.onboarding2

import android.app.Activity

/**
 * The onboarding flow as the home screen and the tuner see it: whether it is pending, started or
 * completed, and its start from an activity.
 */
interface OnBoardingManager {
    val isStarted: Boolean

    val isOnBoardingCompleted: Boolean

    val isOnBoardingPending: Boolean

    fun addListener(listener: Listener)

    fun start(activity: Activity)

    fun interface Listener {
        fun onChanged()
    }
}
