/*
 * Supplies a made-up native ad instead of requesting one from a network. loadAds records the
 * activity and the requested asset list, then at once tells the listener that ads are available.
 * Each later dequeueAd call builds a new static ad from hard-coded JSON, keeping only the optional
 * fields that were asked for. Renderer calls are passed to one registry, so dequeueAd returns null
 * until a renderer that accepts the ad has been registered. clear drops the activity, and
 * dequeueAd then returns null until loadAds runs again.
 */
package com.mopub.nativeads;

import static com.mopub.nativeads.MoPubCustomEventNative.MoPubStaticNativeAd.Parameter.CALL_TO_ACTION;
import static com.mopub.nativeads.MoPubCustomEventNative.MoPubStaticNativeAd.Parameter.CLICK_DESTINATION;
import static com.mopub.nativeads.MoPubCustomEventNative.MoPubStaticNativeAd.Parameter.CLICK_TRACKER;
import static com.mopub.nativeads.MoPubCustomEventNative.MoPubStaticNativeAd.Parameter.ICON_IMAGE;
import static com.mopub.nativeads.MoPubCustomEventNative.MoPubStaticNativeAd.Parameter.IMPRESSION_TRACKER;
import static com.mopub.nativeads.MoPubCustomEventNative.MoPubStaticNativeAd.Parameter.MAIN_IMAGE;
import static com.mopub.nativeads.MoPubCustomEventNative.MoPubStaticNativeAd.Parameter.TEXT;
import static com.mopub.nativeads.MoPubCustomEventNative.MoPubStaticNativeAd.Parameter.TITLE;

import android.app.Activity;
import android.util.Log;

import app.ads.source.AdSource;
import app.ads.source.BaseAdSource;
import app.core.ads.impression.NativeImpressionTracker;

import com.mopub.nativeads.MoPubCustomEventNative.MoPubStaticNativeAd;
import com.ralvalor.sdk.adskit.internal.nativead.CustomEventNativeAdListenerWrapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeAdSourceFake extends BaseAdSource {
	public String desiredAssets = "";
	public final AdRendererRegistry rendererRegistry = new AdRendererRegistry();
	public Activity activity;
	public final CustomEventNativeAdListenerWrapper.NativeAdListener nativeAdListener;
	public AdSource.Listener listener;

	public NativeAdSourceFake() {
		super();
		// Both callbacks do nothing, so load or failure results from the built ads reach no one.
		// The listener exists only because the static ad constructor needs the wrapped form.
		final CustomEventNative.CustomEventNativeListener customEventNativeAdListener = new CustomEventNative.CustomEventNativeListener() {
			@Override
			public void onNativeAdLoaded(BaseNativeAd nativeAd) {
				// Do nothing.
			}

			@Override
			public void onNativeAdFailed(NativeErrorCode errorCode) {
				// Do nothing.
			}
		};
		nativeAdListener = CustomEventNativeAdListenerWrapper.wrapSilently(customEventNativeAdListener);
	}

	@Override
	public void setAdSourceListener(AdSource.Listener listener) {
		this.listener = listener;
	}

	@Override
	public void loadAds(Activity activity, String placementId, RequestParameters params) {
		// params must not be null. dequeueAd matches asset names against this string with
		// contains, so an empty string gives an ad with only trackers and a click destination.
		this.desiredAssets = params.getDesiredAssets();
		this.activity = activity;
		// Only a listener set before this call hears about the ads. There is no failure path,
		// because no real request is made.
		if (this.listener != null) {
			this.listener.onAdsAvailable();
		}
	}

	@Override
	public NativeAd dequeueAd() {
		Log.d("NativeAdSourceFake", "dequeueAd: ");
		// The activity is null before the first loadAds and after clear. Every helper object below
		// needs it.
		if (activity == null) {
			return null;
		}

		try {
			final JSONArray impTrackerArray = new JSONArray(new String[]{"a-dummy-impression-tracker"});
			final JSONObject rawData = new JSONObject();

			rawData.put(CLICK_TRACKER.name, "a-dummy-click-tracker");
			rawData.put(IMPRESSION_TRACKER.name, impTrackerArray);
			rawData.put(CLICK_DESTINATION.name, "http://www.example.com/");
			// Each optional field is added only when its asset name occurs somewhere in
			// desiredAssets. The check is a substring match, not a parse of a list.
			if (desiredAssets.contains(RequestParameters.NativeAdAsset.TITLE.toString())) {
				rawData.put(TITLE.name, "This is a title that should support at least 50 chars.");
			}
			if (desiredAssets.contains(RequestParameters.NativeAdAsset.TEXT.toString())) {
				rawData.put(TEXT.name, "This is a description that should support at least 150 characters to be compliant with the different ad networks. Be sure "
					+ "that this text is not cropped.");
			}
			if (desiredAssets.contains(RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT.toString())) {
				rawData.put(CALL_TO_ACTION.name, "Call to action!");
			}
			if (desiredAssets.contains(RequestParameters.NativeAdAsset.ICON_IMAGE.toString())) {
				rawData.put(ICON_IMAGE.name, "https://i.imgur.com/kbp2edy.jpg");
			}
			if (desiredAssets.contains(RequestParameters.NativeAdAsset.MAIN_IMAGE.toString())) {
				rawData.put(MAIN_IMAGE.name, "https://i.imgur.com/50rIR7q.jpg");
			}

			final NativeImpressionTracker impressionTracker = new NativeImpressionTracker(activity);
			final NativeClickHandler nativeClickHandler = new NativeClickHandler(activity);
			final MoPubStaticNativeAd staticNativeAd = new MoPubStaticNativeAd(activity, rawData, impressionTracker, nativeClickHandler, nativeAdListener);
			staticNativeAd.b();
			// The registry picks a renderer that can handle this ad. A null result means none was
			// registered, so the ad built so far is discarded.
			final MoPubAdRenderer renderer = rendererRegistry.getRendererForAd(staticNativeAd);

			if (renderer == null) {
				return null;
			}

			// The list is empty and the URL and ad unit strings are placeholders, so the ad
			// carries no real request data.
			final NativeAd nativeAd = new NativeAd(activity,
				new ArrayList<>(),
				"a-dummy-url",
				"a-native-ad-unit",
				staticNativeAd,
				renderer);
			return nativeAd;
		}
		catch (JSONException e) {
			// Do nothing.
		}

		// Reached only when a JSON put throws. The caller cannot tell this apart from the
		// no-activity and no-renderer cases.
		return null;
	}

	@Override
	public void registerAdRenderer(MoPubAdRenderer moPubAdRenderer) {
		rendererRegistry.registerAdRenderer(moPubAdRenderer);
	}

	@Override
	public int getAdRendererCount() {
		return rendererRegistry.getAdRendererCount();
	}

	@Override
	public int getViewTypeForAd(NativeAd ad) {
		return rendererRegistry.getViewTypeForAd(ad);
	}

	@Override
	public MoPubAdRenderer getAdRendererForViewType(int viewType) {
		return rendererRegistry.getRendererForViewType(viewType);
	}

	@Override
	public void clear() {
		// Registered renderers stay, so only loadAds is needed before dequeueAd can succeed again.
		activity = null;
	}
}
