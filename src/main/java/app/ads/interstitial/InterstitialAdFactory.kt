/*
 * Builds an InterstitialAdController for an activity, taking its dependencies from
 * AppServiceLocator. It hands the controller the placement's name, not its id, as the AdsKit
 * placement. The companion extension lets an activity call createInterstitial(placement) on
 * itself.
 */
package app.ads.interstitial

import android.app.Activity
import ads.AdAvailabilityChecker
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class InterstitialAdFactory {
    fun createInterstitial(
        activity: Activity,
        interstitialMetaPlacementId: InterstitialPlacement
    ): TunerPresenter {
        val adsInitializationManager = AppServiceLocator.tuningStore
        val adsStrategyManager = AdAvailabilityChecker(AppServiceLocator.tunerSequence, AppServiceLocator.remoteSettings, AppServiceLocator.tutorialController, AppServiceLocator.clockProvider)
        // For example, INTERSTITIAL_APP yields "interstitial_app".
        val placementName = interstitialMetaPlacementId.getPlacementName()
        val userManager = AppServiceLocator.clockProvider

        return InterstitialAdController(
            activity,
            adsInitializationManager,
            adsStrategyManager,
            placementName,
            userManager
        )
    }

    companion object {
        fun Activity.createInterstitial(
            interstitialMetaPlacementId: InterstitialPlacement
        ): TunerPresenter {
            return InterstitialAdFactory().createInterstitial(this, interstitialMetaPlacementId)
        }
    }
}
