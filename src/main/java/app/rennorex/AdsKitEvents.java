/*
 * Registers one anonymous listener on each AdsKit channel (app open, interstitial, banner, native,
 * rewarded, user consent and impression-level revenue) and turns selected status codes into
 * analytics events. Each ad listener routes a status to a package-private on* method. That method
 * forwards to a private send* method, which checks the event's concrete subtype and copies its
 * fields into a small JSON payload class. The send* method then hands a name from
 * AnalyticsEventName and the JSON string to EventLogger.setCustomParam. The logger and the
 * optional revenue reporter are captured by the listeners, so they stay in use after
 * initialization returns.
 */
package app.rennorex;

import android.content.Context;

import com.ralvalor.sdk.adskit.AdsKit;
import com.ralvalor.sdk.adskit.banner.BannerEvent;
import com.ralvalor.sdk.adskit.banner.BannerListener;
import com.ralvalor.sdk.adskit.consent.UserConsentEvent;
import com.ralvalor.sdk.adskit.consent.UserConsentListener;
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData;
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax;
import com.ralvalor.sdk.adskit.ilrd.ILRDListener;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEvent;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerAdMediation;
import com.ralvalor.sdk.adskit.interstitial.InterstitialEventLayerSdkShowSkipped;
import com.ralvalor.sdk.adskit.interstitial.InterstitialListener;
import com.ralvalor.sdk.adskit.nativead.NativeAdEvent;
import com.ralvalor.sdk.adskit.nativead.NativeAdEventMediation;
import com.ralvalor.sdk.adskit.nativead.NativeAdListener;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEvent;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerAdMediation;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoEventLayerSdkTimeout;
import com.ralvalor.sdk.adskit.rewardedvideo.RewardedVideoListener;

import org.json.JSONException;
import org.json.JSONObject;

import appopenad.AppOpenAdEvent;
import appopenad.AppOpenAdEventLayerAdMediation;
import appopenad.AppOpenAdEventSdkShowSkipped;
import appopenad.AppOpenAdListener;
import app.attribution.AdRevenueReporter;
import app.attribution.EventLogger;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

/**
 * Listen to various {@link AdsKit} listeners and log the matching analytics events.
 */
public abstract class AdsKitEvents {

    /**
     * Listen to the AdsKit listeners and send the events.
     *
     * @param context An Android context.
     * @param eventLogger A {@link EventLogger} instance receiving the events.
     */
    public static void initialize(
        Context context,
        EventLogger eventLogger
    ) {
        // With a null reporter, impression data is still logged through the event logger but no
        // revenue is forwarded, because the impression-level listener skips the reporter when it
        // is null.
        initializeWithMediation(context, eventLogger, null);
    }

    /**
     * Listen to the AdsKit listeners and send the events.
     *
     * @param context An Android context.
     * @param eventLogger A {@link EventLogger} instance receiving the events.
     * @param adRevenueReporter A {@link AdRevenueReporter} instance or null, receiving the ILRD revenue.
     */
    public static void initializeWithMediation(
        Context context,
        EventLogger eventLogger,
        AdRevenueReporter adRevenueReporter
    ) {
        // Both checks run before any listener is added, so a null argument fails here instead of
        // inside a later SDK callback. Each call adds a fresh set of listeners, and nothing in
        // this class removes them.
        Precondition.checkNotNull(context);
        Precondition.checkNotNull(eventLogger);

        // AppOpenAds ------------------------------------------------------------------------------

        AdsKit.addAppOpenAdListener(new AppOpenAdListener() {
            @Override
            public void onAppOpenAdEventReceived(AppOpenAdEvent event) {
                switch (event.getStatus()) {
                    // Status 1000 must arrive as AppOpenAdEventSdkShowSkipped; the send method
                    // throws IllegalStateException otherwise, and that exception propagates out of
                    // this callback.
                    case 1000:
                        onAppOpenSkipped(eventLogger, event);
                        break;
                    case 2000:
                        onAppOpenMediationRequested(eventLogger, event);
                        break;
                    // Statuses 2001 and 2002 share one branch, so either one logs the same
                    // try-to-display event. Any status not listed here is ignored without logging.
                    case 2001:
                    case 2002:
                        onAppOpenMediationTryToDisplay(eventLogger, event);
                        break;
                }
            }
        });

        // Interstitial ---------------------------------------------------------------------------

        AdsKit.addInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialEventReceived(InterstitialEvent event) {
                // Unlike the app-open switch, only 2001 leads to try-to-display here, so an
                // interstitial status of 2002 logs nothing. Example: status 2000 becomes an
                // AdMediationRequested event whose type field is INTERSTITIAL.
                switch (event.getStatus()) {
                    case 1000:
                        onInterstitialSkipped(eventLogger, event);
                        break;
                    case 2000:
                        onInterstitialMediationRequested(eventLogger, event);
                        break;
                    case 2001:
                        onInterstitialMediationTryToDisplay(eventLogger, event);
                        break;
                }
            }
        });

        // Banner ---------------------------------------------------------------------------------

        AdsKit.addBannerListener(new BannerListener() {
            @Override
            public void onBannerEventReceived(BannerEvent event) {
                // Banner events are not logged.
                event.getStatus();
            }
        });

        // Native ---------------------------------------------------------------------------------

        AdsKit.addNativeAdListener(new NativeAdListener() {
            @Override
            public void onNativeAdEventReceived(NativeAdEvent event) {
                // Only status 3001 is handled, and it logs a mediation-requested event; native ads
                // never produce a try-to-display event in this class.
                switch (event.getStatus()) {
                    case 3001:
                        onNativeAdMediation(eventLogger, event);
                        break;
                    default:
                        break;
                }
            }
        });

        // Reward ---------------------------------------------------------------------------------

        AdsKit.addRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoEventReceived(RewardedVideoEvent event) {
                // Rewarded uses its own codes: 2004 (not 2001) leads to try-to-display, and 1001
                // leads to the display-timeout event, whose payload carries an integer timeout
                // duration instead of mediation fields.
                switch (event.getStatus()) {
                    case 2000:
                        onRewardedMediationRequested(eventLogger, event);
                        break;
                    case 2004:
                        onRewardedMediationTryToDisplay(eventLogger, event);
                        break;
                    case 1001:
                        onRewardedTimeout(eventLogger, event);
                        break;
                }
            }
        });

        // User Consent ---------------------------------------------------------------------------

        AdsKit.addUserConsentListener(new UserConsentListener() {
            @Override
            public void onUserConsentEventReceived(UserConsentEvent event) {
                // The payload is built before the event type is checked, so every consent event
                // queries the current mediation id, and an unknown type builds it and then logs
                // nothing.
                JSONObject contentJSONObject = new JSONObject();
                try {
                    String mediationId = AdsKit.getMediation().getMediationId();
                    contentJSONObject.put("med_id", mediationId);
                } catch (JSONException ignored) {
                    // A JSONException drops this one event silently instead of throwing, unlike
                    // the JSON payload classes, which turn the same exception into
                    // IllegalStateException.
                    return;
                }
                String content = contentJSONObject.toString();
                // Types 1 to 5 each pick a different consent event name, but all share the same
                // med_id-only payload. For example, type 2 with mediation id M logs the
                // UserConsentPopUpClickYes name with {"med_id":"M"}.
                switch (event.getEventType()) {
                    case 1:
                        eventLogger.setCustomParam(AnalyticsEventName.UserConsentPopUpDisplay.getEventName(), content);
                        break;
                    case 2:
                        eventLogger.setCustomParam(AnalyticsEventName.UserConsentPopUpClickYes.getEventName(), content);
                        break;
                    case 3:
                        eventLogger.setCustomParam(AnalyticsEventName.UserConsentPopUpClickNo.getEventName(), content);
                        break;
                    case 4:
                        eventLogger.setCustomParam(AnalyticsEventName.UserConsentPopUpSkippedAlreadyValidated.getEventName(), content);
                        break;
                    case 5:
                        eventLogger.setCustomParam(AnalyticsEventName.UserConsentPopUpSkippedByMediation.getEventName(), content);
                        break;
                    default:
                        break;
                }
            }
        });

        // ILRD -----------------------------------------------------------------------------------

        AdsKit.addILRDListener(new ILRDListener() {
            @Override
            public void onImpressionData(ILRDEventImpressionData eventData) {
                // The impression is logged first. For data that is not the Max subtype, that call
                // throws, so the reporter branch below is never reached for such data.
                reportIlrdImpression(eventLogger, eventData);
                if (adRevenueReporter != null) {
                    reportIlrdToMediation(adRevenueReporter, eventData);
                }
            }
        });
    }

    //<editor-fold desc="App Open">

    static void onAppOpenSkipped(EventLogger eventLogger, AppOpenAdEvent event) {
        // The package-private on* methods are one-line forwards to the private send* methods. This
        // lets same-package code drive the same logging path the listeners use.
        sendAppOpenSkipped(eventLogger, event);
    }

    static void onAppOpenMediationRequested(EventLogger eventLogger, AppOpenAdEvent event) {
        sendAppOpenMediationRequested(eventLogger, event);
    }

    static void onAppOpenMediationTryToDisplay(EventLogger eventLogger, AppOpenAdEvent event) {
        sendAppOpenTryToDisplay(eventLogger, event);
    }

    //</editor-fold>

    //<editor-fold desc="ILRD">

    static void reportIlrdImpression(EventLogger eventLogger, ILRDEventImpressionData data) {
        // The impression log and the revenue report are separate calls, which lets the listener
        // skip the second one when no reporter was supplied.
        sendIlrdImpression(eventLogger, data);
    }

    static void reportIlrdToMediation(
        AdRevenueReporter revenueReporter,
        ILRDEventImpressionData data) {
        sendIlrdToMediation(revenueReporter, data);
    }

    //</editor-fold>

    //<editor-fold desc="Interstitial">

    static void onInterstitialSkipped(EventLogger eventLogger, InterstitialEvent event) {
        sendInterstitialSkipped(eventLogger, event);
    }

    static void onInterstitialMediationRequested(EventLogger eventLogger, InterstitialEvent event) {
        sendInterstitialMediationRequested(eventLogger, event);
    }

    static void onInterstitialMediationTryToDisplay(EventLogger eventLogger, InterstitialEvent event) {
        sendInterstitialTryToDisplay(eventLogger, event);
    }

    //</editor-fold>

    //<editor-fold desc="Native">

    static void onNativeAdMediation(EventLogger eventLogger, NativeAdEvent event) {
        sendNativeMediationRequested(eventLogger, event);
    }

    //</editor-fold>

    //<editor-fold desc="Rewarded">

    static void onRewardedMediationRequested(EventLogger eventLogger, RewardedVideoEvent event) {
        sendRewardedMediationRequested(eventLogger, event);
    }

    static void onRewardedMediationTryToDisplay(EventLogger eventLogger, RewardedVideoEvent event) {
        sendRewardedTryToDisplay(eventLogger, event);
    }

    static void onRewardedTimeout(EventLogger eventLogger, RewardedVideoEvent event) {
        sendRewardedTimeout(eventLogger, event);
    }

    //</editor-fold>

    //<editor-fold desc="Send">

    private static void sendAppOpenSkipped(EventLogger eventLogger, AppOpenAdEvent event) {

        // The status switch only chose this method. This runtime subtype check confirms the event
        // has the skip-specific fields before the cast below, so a mismatch becomes
        // IllegalStateException rather than ClassCastException.
        if (!(event instanceof AppOpenAdEventSdkShowSkipped)) {
            throw new IllegalStateException("An AppOpenAdEvent with this status should be of type AppOpenAdEventSdkShowSkipped");
        }

        AppOpenAdEventSdkShowSkipped appOpenAdEventSdkShowSkipped = (AppOpenAdEventSdkShowSkipped) event;

        // Placement and reason are copied as-is into AppOpenSkippedEvent, whose toJson yields an
        // object with mwm_placement and reason keys, logged under the AdSdkAppOpenSkipped name.
        AppOpenSkippedEvent appOpenSkippedEvent = new AppOpenSkippedEvent(appOpenAdEventSdkShowSkipped.getMetaPlacement(),
            appOpenAdEventSdkShowSkipped.getReason());
        eventLogger.setCustomParam(AnalyticsEventName.AdSdkAppOpenSkipped.getEventName(), appOpenSkippedEvent.toJson());
    }

    private static void sendAppOpenMediationRequested(EventLogger eventLogger, AppOpenAdEvent event) {

        if (!(event instanceof AppOpenAdEventLayerAdMediation)) {
            throw new IllegalStateException("An AppOpenAdEvent with this status should be of type AppOpenAdEventLayerAdMediation");
        }

        AppOpenAdEventLayerAdMediation appOpenAdEventLayerAdMediation = (AppOpenAdEventLayerAdMediation) event;

        // The type string is fixed to APP_OPEN. The placement comes from the meta placement, while
        // med_id and med_placement come from the mediation layer of the event.
        AdMediationRequestedEvent adMediationRequestedEvent = new AdMediationRequestedEvent(
            appOpenAdEventLayerAdMediation.getMetaPlacement(),
            "APP_OPEN",
            appOpenAdEventLayerAdMediation.getAdMediationId(),
            appOpenAdEventLayerAdMediation.getAdMediationPlacement()
        );
        eventLogger.setCustomParam(AnalyticsEventName.AdMediationRequested.getEventName(), adMediationRequestedEvent.toJson());
    }

    private static void sendAppOpenTryToDisplay(EventLogger eventLogger, AppOpenAdEvent event) {

        if (!(event instanceof AppOpenAdEventLayerAdMediation)) {
            throw new IllegalStateException("An AppOpenAdEvent with this status should be of type AppOpenAdEventLayerAdMediation");
        }

        AppOpenAdEventLayerAdMediation appOpenAdEventLayerAdMediation = (AppOpenAdEventLayerAdMediation) event;

        AdMediationRequestedEvent adMediationRequestedEvent = new AdMediationRequestedEvent(
            appOpenAdEventLayerAdMediation.getMetaPlacement(),
            "APP_OPEN",
            appOpenAdEventLayerAdMediation.getAdMediationId(),
            appOpenAdEventLayerAdMediation.getAdMediationPlacement()
        );
        // Same payload as the requested method above; only the AdMediationTryToDisplay name
        // differs, so a consumer tells the two apart by event name alone.
        eventLogger.setCustomParam(AnalyticsEventName.AdMediationTryToDisplay.getEventName(), adMediationRequestedEvent.toJson());
    }

    private static void sendIlrdToMediation(
        AdRevenueReporter revenueReporter,
        ILRDEventImpressionData data) {
        // Only ILRDEventImpressionDataMediationMax is supported; any other impression data class
        // throws IllegalStateException naming that class.
        if (data instanceof ILRDEventImpressionDataMediationMax) {

            ILRDEventImpressionDataMediationMax maxEvent =
                (ILRDEventImpressionDataMediationMax) data;

            AdRevenueReporter.AdFormat adFormat;
            // The five ad types map one-to-one onto AdRevenueReporter.AdFormat. Any other value
            // throws, so an added ad type has to be mapped both here and in sendIlrdImpression
            // before it can pass through either method.
            switch (maxEvent.getAdType()) {
                case BANNER:
                    adFormat = AdRevenueReporter.AdFormat.BANNER;
                    break;
                case INTERSTITIAL:
                    adFormat = AdRevenueReporter.AdFormat.INTERSTITIAL;
                    break;
                case REWARDED:
                    adFormat = AdRevenueReporter.AdFormat.REWARDED;
                    break;
                case NATIVE:
                    adFormat = AdRevenueReporter.AdFormat.NATIVE;
                    break;
                case APP_OPEN:
                    adFormat = AdRevenueReporter.AdFormat.APP_OPEN;
                    break;
                default: {
                    throw new IllegalStateException(String.format("ILRDEventImpressionData.AdType not managed: %s", maxEvent.getAdType()));
                }
            }

            // Source, unit name, revenue and currency are passed through unchanged. The mediation
            // source is fixed to the single MediationSource constant used here, and the last two
            // arguments are always null from this call.
            revenueReporter.reportAdRevenue(
                maxEvent.getAdSource(),
                maxEvent.getAdUnitName(),
                adFormat,
                AdRevenueReporter.MediationSource.APPLOVINMAX,
                maxEvent.getRevenue(),
                maxEvent.getAdCurrency(),
                null,
                null
            );
        } else {
            // The listener calls this only after sendIlrdImpression has accepted the same data,
            // and that method throws first for any non-Max class.
            throw new IllegalStateException(String.format("sendILRDImpressionData not supported for this mediation: %s", data.getClass().getName()));
        }
    }

    private static void sendIlrdImpression(EventLogger eventLogger, ILRDEventImpressionData data) {
        if (data instanceof ILRDEventImpressionDataMediationMax) {

            ILRDEventImpressionDataMediationMax maxEvent =
                (ILRDEventImpressionDataMediationMax) data;

            String adTypeString;
            // REWARDED is written as REWARD here, matching the type string used for rewarded
            // mediation events, while the revenue path above uses the REWARDED format. The other
            // types keep their enum names.
            switch (maxEvent.getAdType()) {
                case BANNER:
                    adTypeString = "BANNER";
                    break;
                case INTERSTITIAL:
                    adTypeString = "INTERSTITIAL";
                    break;
                case REWARDED:
                    adTypeString = "REWARD";
                    break;
                case NATIVE:
                    adTypeString = "NATIVE";
                    break;
                case APP_OPEN:
                    adTypeString = "APP_OPEN";
                    break;
                default: {
                    throw new IllegalStateException(String.format("ILRDEventImpressionData.AdType not managed: %s", maxEvent.getAdType()));
                }
            }

            // Example: an interstitial impression with mediation id M, precision P and revenue 0.5
            // becomes
            // {"med_id":"M","max_content":{"type":"INTERSTITIAL","revenue_precision":P,"revenue":0.5}}.
            JSONObject contentJSONObject = new JSONObject();
            try {

                // Add mediation id
                String mediationId = AdsKit.getMediation().getMediationId();
                contentJSONObject.put("med_id", mediationId);

                // Add ILRD data
                JSONObject maxContentJSONObject = new JSONObject();
                maxContentJSONObject.put("type", adTypeString);
                maxContentJSONObject.put("revenue_precision", maxEvent.getRevenuePrecision());
                maxContentJSONObject.put("revenue", maxEvent.getRevenue());
                contentJSONObject.put("max_content", maxContentJSONObject);
            } catch (JSONException ignored) {
                // A JSONException from any put, for example a non-finite revenue value that
                // JSONObject rejects, abandons the whole event and logs nothing instead of
                // throwing.
                return;
            }
            String content = contentJSONObject.toString();

            eventLogger.setCustomParam(AnalyticsEventName.AdILRDImpressionData.getEventName(),
                content);
        } else {
            // Non-Max data throws here. Because the listener calls this first, the exception also
            // prevents the revenue report it would otherwise make next.
            throw new IllegalStateException(String.format("sendILRDImpressionData not supported for this mediation: %s", data.getClass().getName()));
        }
    }

    private static void sendInterstitialSkipped(EventLogger eventLogger, InterstitialEvent event) {

        // On the interstitial channel, status 1000 must carry
        // InterstitialEventLayerSdkShowSkipped. The payload has the same mwm_placement and reason
        // keys as the app-open skip, but it is logged under AdSdkInterstitialSkipped.
        if (!(event instanceof InterstitialEventLayerSdkShowSkipped)) {
            throw new IllegalStateException("An InterstitialEvent with this status should be of type InterstitialEventLayerSdkShowSkipped");
        }

        InterstitialEventLayerSdkShowSkipped interstitialEventLayerSdkShowSkipped = (InterstitialEventLayerSdkShowSkipped) event;

        InterstitialSkippedEvent interstitialSkippedEvent = new InterstitialSkippedEvent(
            interstitialEventLayerSdkShowSkipped.getMetaPlacement(),
            interstitialEventLayerSdkShowSkipped.getReason()
        );
        eventLogger.setCustomParam(AnalyticsEventName.AdSdkInterstitialSkipped.getEventName(), interstitialSkippedEvent.toJson());
    }

    private static void sendInterstitialMediationRequested(EventLogger eventLogger, InterstitialEvent event) {

        if (!(event instanceof InterstitialEventLayerAdMediation)) {
            throw new IllegalStateException("An InterstitialEvent with this status should be of type InterstitialEventLayerAdMediation");
        }

        InterstitialEventLayerAdMediation interstitialEventLayerAdMediation = (InterstitialEventLayerAdMediation) event;

        // The placement is read through the base InterstitialEvent, while both mediation fields
        // need the cast subtype.
        AdMediationRequestedEvent adMediationRequestedEvent = new AdMediationRequestedEvent(
            event.getMetaPlacement(),
            "INTERSTITIAL",
            interstitialEventLayerAdMediation.getAdMediationId(),
            interstitialEventLayerAdMediation.getAdMediationPlacement()
        );
        eventLogger.setCustomParam(AnalyticsEventName.AdMediationRequested.getEventName(), adMediationRequestedEvent.toJson());
    }

    private static void sendInterstitialTryToDisplay(EventLogger eventLogger, InterstitialEvent event) {

        if (!(event instanceof InterstitialEventLayerAdMediation)) {
            throw new IllegalStateException("An InterstitialEvent with this status should be of type InterstitialEventLayerAdMediation");
        }

        InterstitialEventLayerAdMediation interstitialEventLayerAdMediation = (InterstitialEventLayerAdMediation) event;

        AdMediationRequestedEvent adMediationRequestedEvent = new AdMediationRequestedEvent(
            event.getMetaPlacement(),
            "INTERSTITIAL",
            interstitialEventLayerAdMediation.getAdMediationId(),
            interstitialEventLayerAdMediation.getAdMediationPlacement()
        );
        // The payload is identical to the interstitial requested event; only the
        // AdMediationTryToDisplay name differs.
        eventLogger.setCustomParam(AnalyticsEventName.AdMediationTryToDisplay.getEventName(), adMediationRequestedEvent.toJson());
    }


    private static void sendNativeMediationRequested(EventLogger eventLogger, NativeAdEvent event) {

        if (!(event instanceof NativeAdEventMediation)) {
            throw new IllegalStateException("An NativeAdEvent with this status should be of type NativeAdEventMediation");
        }

        NativeAdEventMediation nativeAdMediationEvent = (NativeAdEventMediation) event;

        // Both the mwm_placement and med_placement keys receive getAdMediationPlacement(). The
        // mediation id comes from getMediationId(), not the getAdMediationId() used by the other
        // channels.
        AdMediationRequestedEvent adMediationRequestedEvent = new AdMediationRequestedEvent(nativeAdMediationEvent.getAdMediationPlacement(),
            "NATIVE",
            nativeAdMediationEvent.getMediationId(),
            nativeAdMediationEvent.getAdMediationPlacement()
        );
        eventLogger.setCustomParam(AnalyticsEventName.AdMediationRequested.getEventName(), adMediationRequestedEvent.toJson());
    }

    private static void sendRewardedMediationRequested(EventLogger eventLogger, RewardedVideoEvent event) {

        if (!(event instanceof RewardedVideoEventLayerAdMediation)) {
            throw new IllegalStateException("An RewardedVideoEvent with this status should be of type RewardedVideoEventLayerAdMediation");
        }

        RewardedVideoEventLayerAdMediation rewardedVideoEventLayerAdMediation = (RewardedVideoEventLayerAdMediation) event;

        // Rewarded events are typed REWARD, the same string the impression payload uses for
        // rewarded ads.
        AdMediationRequestedEvent adMediationRequestedEvent = new AdMediationRequestedEvent(
            rewardedVideoEventLayerAdMediation.getMetaPlacement(),
            "REWARD",
            rewardedVideoEventLayerAdMediation.getAdMediationId(),
            rewardedVideoEventLayerAdMediation.getAdMediationPlacement()
        );
        eventLogger.setCustomParam(AnalyticsEventName.AdMediationRequested.getEventName(), adMediationRequestedEvent.toJson());
    }

    private static void sendRewardedTryToDisplay(EventLogger eventLogger, RewardedVideoEvent event) {

        if (!(event instanceof RewardedVideoEventLayerAdMediation)) {
            throw new IllegalStateException("An RewardedVideoEvent with this status should be of type RewardedVideoEventLayerAdMediation");
        }

        RewardedVideoEventLayerAdMediation rewardedVideoEventLayerAdMediation = (RewardedVideoEventLayerAdMediation) event;

        AdMediationRequestedEvent adMediationRequestedEvent = new AdMediationRequestedEvent(
            rewardedVideoEventLayerAdMediation.getMetaPlacement(),
            "REWARD",
            rewardedVideoEventLayerAdMediation.getAdMediationId(),
            rewardedVideoEventLayerAdMediation.getAdMediationPlacement()
        );
        eventLogger.setCustomParam(AnalyticsEventName.AdMediationTryToDisplay.getEventName(), adMediationRequestedEvent.toJson());
    }

    private static void sendRewardedTimeout(EventLogger eventLogger, RewardedVideoEvent event) {

        if (!(event instanceof RewardedVideoEventLayerSdkTimeout)) {
            throw new IllegalStateException("An RewardedVideoEvent with this status should be of type RewardedVideoEventLayerSdkTimeout");
        }

        RewardedVideoEventLayerSdkTimeout rewardedVideoEventLayerSdkTimeout = (RewardedVideoEventLayerSdkTimeout) event;

        // The timeout duration stays an int and is written as a JSON number under
        // timeout_duration; this payload has no mediation fields.
        RewardedVideoTimeoutEvent rewardedVideoTimeoutEvent = new RewardedVideoTimeoutEvent(rewardedVideoEventLayerSdkTimeout.getMetaPlacement(),
            rewardedVideoEventLayerSdkTimeout.getTimeoutDuration()
        );
        // Status 1001 on the rewarded channel is the only route to this event name.
        eventLogger.setCustomParam(AnalyticsEventName.AdSdkRewardedVideoDisplayTimeout.getEventName(), rewardedVideoTimeoutEvent.toJson());
    }

    //</editor-fold>
}
