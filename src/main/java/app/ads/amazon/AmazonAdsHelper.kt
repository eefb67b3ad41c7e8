/*
 * Holds the ad slot ids for banner, interstitial and rewarded ads and registers the ad SDK once
 * per process. initialize stores the ids and then configures AdRegistration. The getters read the
 * ids back and throw IllegalStateException while an id is null, either because initialize has not
 * run or because it was given null.
 */
package app.ads.amazon

import android.content.Context
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.MRAIDPolicy

object AmazonAdsHelper {

  private var bannerSlotId: String? = null
  private var interstitialSlotId: String? = null
  private var rewardedSlotId: String? = null
  /**
   * This is set before registration. A second initialize call therefore returns at once and keeps
   * the first call's ids and settings, even if registration threw.
   */
  private var initialized: Boolean = false

  @Throws(IllegalStateException::class)
  fun getBannerSlotId(): String = bannerSlotId
    ?: throw IllegalStateException("The banner slotId isn't initialized, call MaxMediationAmazonHelper.initialize function before")

  @Throws(IllegalStateException::class)
  fun getInterstitialSlotId(): String = interstitialSlotId
    ?: throw IllegalStateException("The interstitial slotId isn't initialized, call MaxMediationAmazonHelper.initialize function before.")

  @Throws(IllegalStateException::class)
  fun getRewardedSlotId(): String = rewardedSlotId
    ?: throw IllegalStateException("The rewarded Video slotId isn't initialized, call MaxMediationAmazonHelper.initialize function before.")

  fun initialize(
    context: Context,
    appKey: String,
    isLoggingEnabled: Boolean,
    isTestingEnabled: Boolean,
    bannerSlotId: String?,
    interstitialSlotId: String?,
    rewardedSlotId: String?,
  ) {
    if (initialized) return

    initialized = true
    this.bannerSlotId = bannerSlotId
    this.interstitialSlotId = interstitialSlotId
    this.rewardedSlotId = rewardedSlotId

    registerAmazon(context, appKey, isLoggingEnabled, isTestingEnabled)
  }

  /**
   * Calls getInstance with the app key before the static setters. It then allows MRAID versions
   * 1.0 to 3.0 under a custom policy and applies the testing and logging flags.
   */
  private fun registerAmazon(context: Context, appKey: String, isLoggingEnabled: Boolean, isTestingEnabled: Boolean) {
    AdRegistration.getInstance(appKey, context)
    AdRegistration.setMRAIDSupportedVersions(arrayOf("1.0", "2.0", "3.0"))
    AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
    AdRegistration.enableTesting(isTestingEnabled)
    AdRegistration.enableLogging(isLoggingEnabled)
  }
}
