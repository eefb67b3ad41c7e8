/*
 * Builds adaptive, transparent MAX banner views and wraps each in a container that routes loading
 * through the ad network interceptor. createBannerContainerView sizes the view to the adaptive
 * banner height for the screen width. It attaches a listener that reports loads, failures and
 * displays to the tracker, and a revenue listener that sends impression data to both the ILRD
 * manager and the tracker. The container encodes optional custom data and hands the view to the
 * interceptor, calling the view's loadAd only once the interceptor's callback fires and the
 * container has not been destroyed.
 */
package ads.banner

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.DisplayMetrics
import android.util.Log
import android.view.Display
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import app.ads2.AdNetworkInterceptorManager
import app.torlano.TorlaNoTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.ralvalor.sdk.adskit.AdsKitWrapper
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import ads.impression.IlrdManager
import com.ralvalor.sdk.adskit.internal.banner.MwmMaxAdView as BannerAdView
import util.origin.OriginEncoder

class MaxBannerManager(
    private val torlaNoTrackingManager: TorlaNoTracker,
    private val ilrdManager: IlrdManager,
    private val adNetworkInterceptorManager: AdNetworkInterceptorManager

) : AdsKitWrapper.BannerManagerWrapper {

  class MaxBannerContainerView(
      private val adView: MaxAdView,
      private val manager: MaxBannerManager
  ) : BannerContainerView {

    /**
     * Set by destroy; checked by loadAd to reject reuse, and by the interceptor callback so a load
     * finishing after destroy never touches the destroyed view.
     */
    private var destroyed = false

    override
    val view: View
      get() = adView

    override
    /**
     * Destroys the MAX view first, then detaches it from its parent if it has one; the flag makes
     * any pending interceptor callback a no-op.
     */
    fun destroy() {
      adView.destroy()
      destroyed = true
      val parent = adView.parent
      if (parent is ViewGroup) {
        parent.removeView(adView)
      }
    }

    override
    fun loadAd(customData: String?) {
      if (destroyed) {
        throw IllegalStateException("loadAd() on a destroyed-ad by a destroy() previous call")
      }
      // Custom data is encoded and set only when given, so a null argument leaves any custom data
      // set by an earlier call in place.
      val customDataEncoded = if (customData != null) {
        OriginEncoder.encodeOrigin(customData)
      } else null
      if (customDataEncoded != null) {
        adView.setCustomData(customDataEncoded)
      }
      // The real load is deferred to the interceptor, which signals completion through onFinish;
      // the view is only loaded there.
      manager.adNetworkInterceptorManager.loadBanner(
          adView,
          object : AdNetworkInterceptorManager.AdLoadCallback {

            override fun onFinish() {
              // Guards against the callback arriving after destroy(), which would otherwise load
              // into a destroyed view.
              if (destroyed) {
                return
              }
              adView.loadAd()
            }
          }
      )
    }
  }

  override
  fun createBannerContainerView(
      context: Context,
      placement: String,
      metaPlacement: String,
      gravityHorizontal: Int
  ): BannerContainerView {
    // The placement doubles as the MAX ad unit id, and it is also what the revenue listener passes
    // to the tracker.
    val adView: MaxAdView = createMaxAdView(context, placement, gravityHorizontal)
    adView.setListener(createAdListener())
    adView.setRevenueListener { ad: MaxAd ->
      trackImpression(placement, ad)
    }
    return MaxBannerContainerView(adView, this)
  }

  override
  /**
   * Height follows the adaptive banner size for the full screen width in dp, converted back to
   * pixels for layout params.
   */
  fun getBannerHeightPx(context: Context): Int {
    val screenWidthDp = getScreenWidthDp(context)
    val adaptiveSize = MaxAdFormat.BANNER.getAdaptiveSize(screenWidthDp, context)
    val heightDp = adaptiveSize.height
    val heightPx = AppLovinSdkUtils.dpToPx(context, heightDp)
    return heightPx
  }

  private
  fun getScreenWidthDp(context: Context): Int {
    val display: Display
    // An Activity's own window manager is used when available; any other context falls back to the
    // system window service.
    if (context is Activity) {
      display = context.windowManager.defaultDisplay
    } else {
      val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
      display = wm.defaultDisplay
    }
    val outMetrics = DisplayMetrics()
    // Metrics give the width in pixels, which pxToDp divides by the screen density, e.g. 1080 px
    // at density 2.625 gives about 411 dp.
    display.getMetrics(outMetrics)
    val widthPixels = outMetrics.widthPixels
    val width = AppLovinSdkUtils.pxToDp(context, widthPixels)
    return width
  }

  private
  /**
   * Builds one impression record and sends the same object to the ILRD manager and the paid-event
   * tracker; adUnitId here is the placement given at creation, while the record carries
   * ad.adUnitId from MAX.
   */
  fun trackImpression(adUnitId: String, ad: MaxAd) {
    val impressionData = ILRDEventImpressionDataMediationMax(
        ILRDEventImpressionData.AdType.BANNER,
        ad.revenuePrecision,
        ad.revenue,
        ad.adUnitId,
        ad.format.label,
        ad.networkName
    )
    ilrdManager.dispatchImpressionData(impressionData)
    torlaNoTrackingManager.trackPaid(
        TorlaNoTracker.AdType.BANNER,
        adUnitId,
        ad,
        impressionData
    )
  }

  private
  /**
   * Centers horizontally, OR-ing in the caller's gravity, and fills the parent's width at the
   * adaptive height; context is force-unwrapped, so it must be non-null.
   */
  fun createMaxAdView(context: Context?, adUnitId: String?, gravityHorizontal: Int): MaxAdView {
    val adView = BannerAdView(adUnitId, context)
    adView.setGravity(Gravity.CENTER_HORIZONTAL or gravityHorizontal)
    adView.setLayoutParams(
        FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            getBannerHeightPx(context!!)
        )
    )

    // Asks MAX for adaptive banners, matching the adaptive height used in the layout params above.
    adView.setExtraParameter("adaptive_banner", "true")
    adView.setBackgroundColor(Color.TRANSPARENT)
    return adView
  }

  private
  /**
   * Only load, load failure and display are reported to the tracker; click, display failure, hide,
   * expand and collapse are ignored.
   */
  fun createAdListener(): MaxAdViewAdListener {
    return object : MaxAdViewAdListener {
      override
      fun onAdLoaded(ad: MaxAd) {
        val adUnitId: String = ad.adUnitId
        torlaNoTrackingManager.trackLoaded(
            TorlaNoTracker.AdType.BANNER,
            adUnitId,
            ad
        )
      }

      override
      fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // Failure details are logged at error level in three lines: top-level code and message,
        // mediated network code and message, then the waterfall, before the failure is tracked.
        log("onAdFailedToLoad. error: " + error.code + " " + error.message)
        log(
            "onAdFailedToLoad. mediated error: " + error.mediatedNetworkErrorCode + " " + error.mediatedNetworkErrorMessage
        )
        log("onAdFailedToLoad. waterfall: " + error.waterfall)
        torlaNoTrackingManager.trackFailedToLoad(
            TorlaNoTracker.AdType.BANNER,
            adUnitId,
            error
        )
      }

      override
      fun onAdClicked(ad: MaxAd) {}

      override
      fun onAdDisplayed(ad: MaxAd) {
        val adUnitId = ad.adUnitId
        torlaNoTrackingManager.trackImpression(
            TorlaNoTracker.AdType.BANNER,
            adUnitId,
            ad
        )
      }

      override
      fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}

      override
      fun onAdHidden(ad: MaxAd) {}

      override
      fun onAdExpanded(ad: MaxAd) {}

      override
      fun onAdCollapsed(ad: MaxAd) {}
    }
  }

  companion object {

    private
    /**
     * Every banner log goes out at error level under the AdsKit tag, prefixed with "Banner.".
     */
    fun log(message: String) {
      Log.e("AdsKit", "Banner. $message")
    }
  }
}
