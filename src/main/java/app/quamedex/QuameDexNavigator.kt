package app.quamedex

import android.app.Activity
import app.di.AppContainer
import app.placement2.ActivityNavigator

internal object QuameDexNavigator {

    /**
     * Opens the bundle offer setting screen.
     *
     * @param isExplanation true if you want to a screen that display access to the bundle, false if you want to display the whole store
     */
    fun openQuameDexSetting(isExplanation: Boolean, activity: Activity) {
        // The flag only selects the screen name. Both cases use the same navigator call and FINISH
        // mode.
        val placement = if (isExplanation)
            "TNR#bundle_offer_setting#bundle_offer_explanation"
        else
            "TNR#bundle_offer_setting#store"
        AppContainer
            .getActivityNavigator()
            .navigate(
                activity,
                placement,
                ActivityNavigator.FinishMode.FINISH
            )
    }

}
