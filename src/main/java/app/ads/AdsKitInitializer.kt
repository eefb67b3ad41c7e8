/*
 * Starts the Amazon ads helper with the application context and a fixed app key, slot ids and
 * flags.
 */
package app.ads

import android.content.Context
import app.ads.amazon.AmazonAdsHelper

object AdsKitInitializer {

    fun initialize(context: Context) {
        // Arguments are positional: the logs flag comes before the videos flag, and the banner
        // slot before interstitial and video.
        AmazonAdsHelper.initialize(
            context.applicationContext,
            APS_APP_KEY,
            APS_LOGS_ENABLED,
            APS_MAX_VIDEOS_ENABLED,
            APS_BANNER_ID,
            APS_INTERSTITIAL_ID,
            APS_VIDEO_ID
        )
    }

    private const val APS_APP_KEY: String = "YOUR_APS_APP_KEY"
    private const val APS_MAX_VIDEOS_ENABLED: Boolean = false
    private const val APS_LOGS_ENABLED: Boolean = false

    private const val APS_INTERSTITIAL_ID: String = "YOUR_APS_INTERSTITIAL_SLOT_ID"
    private const val APS_VIDEO_ID: String = "YOUR_APS_VIDEO_SLOT_ID"
    private const val APS_BANNER_ID: String = "YOUR_APS_BANNER_SLOT_ID"
}
