/*
 * Inserts MAX native ads into a RecyclerView by switching between the caller's adapter and a
 * MaxRecyclerAdapter that wraps it. Construction puts the original adapter on the RecyclerView. On
 * first use, loadAds installs a wrapping adapter built from the placer parameters and asks it to
 * load; destroyAds destroys that adapter and restores the original. Each loaded ad reports a
 * native ad event, and each paid impression goes to the ILRD manager and the performance tracker.
 */
package app.ads.nativead

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import ads.impression.IlrdManager
import app.torlano.TorlaNoTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacerSettings
import com.applovin.mediation.nativeAds.adPlacer.MaxRecyclerAdapter
import com.ralvalor.sdk.adskit.AdsKit
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import com.ralvalor.sdk.adskit.internal.event.InternalEventBridge
import com.ralvalor.sdk.adskit.nativead.NativeAdEventMediation
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacer
import com.ralvalor.sdk.adskit.nativead.placer.NativeAdsRecyclerViewPlacerParameters

class RecyclerAdPlacer(
	placement: String,
	placementID: String,
	private val parameters: NativeAdsRecyclerViewPlacerParameters,
	private val recyclerView: RecyclerView,
	private val originalAdapter: RecyclerView.Adapter<*>,
	private val hostActivity: Activity,
	private val performanceTracker: TorlaNoTracker,
	private val ilrdManager: IlrdManager)
	: NativeAdsRecyclerViewPlacer {

	private val metaPlacement = placement
	private val maxPlacement = placementID

	/**
	 * Holds whichever adapter is currently on the RecyclerView; its type decides whether ads are
	 * active.
	 */
	private var adapter: RecyclerView.Adapter<*>? = null

	init {
		// adapter is still null here, so this installs originalAdapter on the RecyclerView with
		// removeAndRecycleExistingViews set to true.
		adapter = swapToOriginalAdapter()
	}

	private fun getOrCreateAdapter(): MaxRecyclerAdapter {
		val maxAdapter = adapter as? MaxRecyclerAdapter
		if (maxAdapter != null) {
			return maxAdapter
		}
		return createMaxAdapter().apply {
			adapter = this
			// Passing false to swapAdapter keeps the existing views rather than removing and
			// recycling them.
			recyclerView.swapAdapter(this, false)
		}
	}

	private fun swapToOriginalAdapter(): RecyclerView.Adapter<*> {
		val maxAdapter = adapter as? MaxRecyclerAdapter
		if (maxAdapter != null) {
			// The listener is detached before destroy; a later loadAds builds a new adapter with a
			// new listener rather than reusing this one.
			maxAdapter.setListener(null)
			maxAdapter.destroy()
		}
		// Returns early when the original adapter is already installed, so no second swap happens.
		if (adapter == originalAdapter) {
			return originalAdapter
		}
		return originalAdapter.also {
			adapter = originalAdapter
			recyclerView.swapAdapter(originalAdapter, true)
		}
	}

	private fun createMaxAdapter(): MaxRecyclerAdapter {
		val adPlacerSettings = MaxAdPlacerSettings(maxPlacement)
		// Each fixed position is converted with toInt and added in list order.
		for (pos in parameters.fixedInterval)
			adPlacerSettings.addFixedPosition(pos.toInt())

		// A repeating interval of zero or less is not applied, leaving the settings' own default.
		if (parameters.repeatingInterval > 0) {
			adPlacerSettings.repeatingInterval = parameters.repeatingInterval
		}
		val viewBinder = buildNativeAdViewBinder(parameters.nativeAdsPlacerCellViewBinder)

		return MaxRecyclerAdapter(adPlacerSettings, originalAdapter, hostActivity).also {
			it.setListener(createAdPlacerListener())
			it.adPlacer.setNativeAdViewBinder(viewBinder)
			it.adPlacer.setAdSize(parameters.adWidthSize, parameters.adHeightSize)
		}
	}

	private fun createAdPlacerListener() : MaxAdPlacer.Listener {
		return object : MaxAdPlacer.Listener{
			override fun onAdClicked(maxAd: MaxAd?) {}

			/**
			 * Runs once per ad the placer loads, so one loadAds call can report the event with
			 * code 3001 several times.
			 */
			override fun onAdLoaded(position: Int) {
				val event = NativeAdEventMediation(
					3001,
					metaPlacement,
					AdsKit.getMediation().getMediationId(),
					maxPlacement
				)
				InternalEventBridge.reportNativeAdEvent(event)
			}

			override fun onAdRemoved(position: Int) {}

			override fun onAdRevenuePaid(maxAd: MaxAd) {
				val impressionData = ILRDEventImpressionDataMediationMax(
					ILRDEventImpressionData.AdType.NATIVE,
					maxAd.revenuePrecision, maxAd.revenue, maxAd.adUnitId,
					maxAd.format.label, maxAd.networkName
				)
				ilrdManager.dispatchImpressionData(impressionData)
				performanceTracker.trackPaid(
					TorlaNoTracker.AdType.NATIVE,
					maxAd.adUnitId,
					maxAd,
					impressionData
				)
			}
		}
	}

	private fun buildNativeAdViewBinder(
		binder: NativeAdsRecyclerViewPlacerParameters.NativeAdsPlacerViewBinder
	) : MaxNativeAdViewBinder {
		return MaxNativeAdViewBinder.Builder(binder.layoutRes)
			.setAdvertiserTextViewId(binder.advertiserTextViewId)
			.setBodyTextViewId(binder.bodyTextViewId)
			.setCallToActionButtonId(binder.callToActionButtonId)
			.setIconImageViewId(binder.iconImageViewId)
			.setMediaContentViewGroupId(binder.mediaContentViewGroupId)
			.setOptionsContentViewGroupId(binder.optionsContentViewGroupId)
			.setStarRatingContentViewGroupId(binder.starRatingContentViewGroupId)
			.setTitleTextViewId(binder.titleTextViewId)
			.build()
	}

	override fun destroyAds() {
		swapToOriginalAdapter()
	}

	override fun loadAds() {
		// The first call after construction or destroyAds swaps in a new wrapping adapter; later
		// calls reuse it.
		getOrCreateAdapter().loadAds()
	}
}
