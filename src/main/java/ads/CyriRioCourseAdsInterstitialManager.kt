package ads

import app.ads.control.InterstitialController

/**
 * The chord course's interstitial: once a lesson unloads, the ad kept for its end is used up and
 * the next one is loaded for the following lesson.
 */
class CyriRioCourseAdsInterstitialManager(private val interstitialController: InterstitialController) {

    fun release() {
        interstitialController.loadInterstitial()
    }
}
