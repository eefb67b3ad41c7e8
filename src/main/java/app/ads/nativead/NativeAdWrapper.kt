/*
 * Wraps a MAX native ad loader behind the CustomNativeAdWrapper interface. loadNativeAd builds a
 * MaxNativeAdView from the caller's binder and starts a MaxNativeAdLoader for mediationPlacement.
 * It keeps the loader, view and container in fields so that the next load or destroyNativeAd can
 * tear them down. Load, click, expiry and failure callbacks go to the single registered Listener,
 * and load and failure callbacks also go to the performance tracker. A loaded view replaces
 * whatever the container held, and revenue callbacks become impression data sent to both the ILRD
 * manager and the tracker.
 */
package app.ads.nativead

import android.app.Application
import android.view.ViewGroup
import app.torlano.TorlaNoTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.AdsKitWrapper.CustomNativeAdWrapper
import com.ralvalor.sdk.adskit.AdsKitWrapper.CustomNativeAdWrapper.Listener
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge
import com.ralvalor.sdk.adskit.nativead.CustomNativeAdViewBinder
import com.ralvalor.sdk.adskit.nativead.NativeAdEventMediation
import util.origin.OriginEncoder
import ads.impression.IlrdManager

class NativeAdWrapper(
	private val application: Application,
	private val performanceTracker: TorlaNoTracker,
	private val ilrdManager: IlrdManager,
	private val metaPlacement: String,
	private val mediationPlacement: String
): CustomNativeAdWrapper {

	/**
	 * Loader, view and container belong to the current load; each new load or destroyNativeAd
	 * releases the previous loader and view first.
	 */
	private var nativeAdLoader: MaxNativeAdLoader? = null
	private var nativeAdView: MaxNativeAdView? = null
	private var adContainer: ViewGroup? = null
	/**
	 * Only one listener is held at a time; setListener refuses a second one until removeListener
	 * clears the first.
	 */
	private var listener: Listener? = null

	private fun createNativeAdListener(metaPlacement: String): MaxNativeAdListener {
		return object : MaxNativeAdListener() {
			override fun onNativeAdClicked(ad: MaxAd) {
				super.onNativeAdClicked(ad)
				listener?.onNativeAdClicked()
			}

			override fun onNativeAdExpired(ad: MaxAd) {
				super.onNativeAdExpired(ad)
				listener?.onNativeAdExpired()
			}

			override fun onNativeAdLoadFailed(adUnitID: String, error: MaxError) {
				super.onNativeAdLoadFailed(adUnitID, error)
				listener?.onNativeAdLoadFailed()
				performanceTracker.trackFailedToLoad(TorlaNoTracker.AdType.NATIVE, adUnitID, error)
			}

			/**
			 * The listener hears of the load before the view is attached; if destroyNativeAd
			 * already ran, adContainer is null and the view is not attached at all.
			 */
			override fun onNativeAdLoaded(view: MaxNativeAdView?, ad: MaxAd) {
				super.onNativeAdLoaded(view, ad)
				listener?.onNativeAdLoaded(metaPlacement)
				adContainer?.apply {
					// Clearing first keeps the container to a single ad view, and a null view
					// still leaves it empty.
					removeAllViews()
					view?.let { addView(it) }
				}
				performanceTracker.trackLoaded(TorlaNoTracker.AdType.NATIVE, ad.adUnitId, ad)
			}
		}
	}

	private fun createNativeAdView(binder: CustomNativeAdViewBinder): MaxNativeAdView {
		val viewBinder = MaxNativeAdViewBinder.Builder(binder.nativeLayout)
			.setTitleTextViewId(binder.titleTextView)
			.setBodyTextViewId(binder.bodyTextView)
			.setStarRatingContentViewGroupId(binder.starRatingContentView)
			.setAdvertiserTextViewId(binder.advertiserTextView)
			.setIconImageViewId(binder.iconImageView)
			.setMediaContentViewGroupId(binder.mediaContentView)
			.setOptionsContentViewGroupId(binder.optionsContentView)
			.setCallToActionButtonId(binder.callToActionView)
			.build()

		return MaxNativeAdView(viewBinder, application.baseContext)
	}

	private fun createRevenueListener(): MaxAdRevenueListener {
		return MaxAdRevenueListener {
			reportRevenue(it)
		}
	}

	/**
	 * The same impression object goes to the ILRD manager and then to trackPaid, so both record
	 * identical revenue, precision, unit and network values.
	 */
	private fun reportRevenue(maxAd: MaxAd) {
		val impressionData = ILRDEventImpressionDataMediationMax(
			ILRDEventImpressionData.AdType.NATIVE,
			maxAd.revenuePrecision,
			maxAd.revenue,
			maxAd.adUnitId,
			maxAd.format.label,
			maxAd.networkName
		)
		ilrdManager.dispatchImpressionData(impressionData)
		performanceTracker.trackPaid(
			TorlaNoTracker.AdType.NATIVE,
			maxAd.adUnitId,
			maxAd,
			impressionData
		)
	}

	/**
	 * The listener is kept, so a later load still reports to it; only the loader, view and
	 * container are released.
	 */
	override fun destroyNativeAd() {
		nativeAdLoader?.destroy()
		nativeAdView?.recycle()
		nativeAdLoader = null
		nativeAdView = null
		adContainer = null
	}

	override fun loadNativeAd(adContainer: ViewGroup?, binder: CustomNativeAdViewBinder?) {
		loadNativeAd(adContainer, binder, null)
	}

	override fun loadNativeAd(
		adContainer: ViewGroup?,
		binder: CustomNativeAdViewBinder?,
		customData: String?
	) {
		// Both checks run before anything is torn down, so a call with a null argument leaves the
		// current ad in place.
		if (adContainer == null) {
			throw IllegalStateException("View group cannot be null")
		}
		if (binder == null) {
			throw IllegalStateException("Binder cannot be null")
		}

		// The old loader and view are released before the fields are overwritten; once reassigned,
		// they could no longer be destroyed or recycled.
		nativeAdLoader?.destroy()
		nativeAdView?.recycle()

		this.adContainer = adContainer
		nativeAdView = createNativeAdView(binder)

		val nativeAdLoader = MaxNativeAdLoader(mediationPlacement, application.baseContext).apply {
			setNativeAdListener(createNativeAdListener(metaPlacement))
			setRevenueListener(createRevenueListener())
			// Custom data is encoded and set only when the caller passed some and the encoder
			// returns a non-null value; the two-argument overload passes null.
			customData?.let { OriginEncoder.encodeOrigin(it) }?.let { setCustomData(it) }
			loadAd(nativeAdView)
		}
		this.nativeAdLoader = nativeAdLoader

		// The event with code 3001 is reported as soon as the load is requested, before any loaded
		// or failed callback.
		val event = NativeAdEventMediation(
			3001,
			metaPlacement,
			AdsKit.getMediation().getMediationId(),
			mediationPlacement
		)
		InternalEventBridge.reportNativeAdEvent(event)
	}

	/**
	 * Throws IllegalStateException if any listener, even the same one, is already registered.
	 */
	override fun setListener(listener: Listener) {
		if (this.listener != null) {
			throw IllegalStateException("A listener is already set.")
		}
		this.listener = listener
	}

	override fun removeListener(listener: Listener) {
		// Clears only when the given listener equals the registered one; any other is ignored.
		if (this.listener == listener) {
			this.listener = null
		}
	}
}
