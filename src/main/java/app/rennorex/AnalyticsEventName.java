/*
 * Maps each logged analytics event to the fixed string that AdsKitEvents passes to
 * EventLogger.setCustomParam through getEventName(). Renaming a constant stays internal to the
 * code, but editing a string changes the name the logger receives.
 */
package app.rennorex;

/**
 * Names of the logged analytics events.
 */
enum AnalyticsEventName {

    // AdsKit
    AdSdkInterstitialSkipped("adsdk_interstitial_skipped_v2"),
    AdSdkRewardedVideoDisplayTimeout("adsdk_rewarded_video_display_timeout_v2"),
    AdSdkAppOpenSkipped("adsdk_app_open_skipped_v2"),

    // AdMediation
    AdMediationRequested("admediation_requested_v2"),
    /**
     * Requested and try-to-display events share one payload shape, so this name is the only thing
     * that tells them apart.
     */
    AdMediationTryToDisplay("admediation_try_to_display_v2"),

    // ILRD
    AdILRDImpressionData("adilrd_impression_data_v2"),

    // User Consent
    UserConsentPopUpDisplay("gdpr_popup_display_v2"),
    UserConsentPopUpClickYes("gdpr_popup_click_ok_v2"),
    UserConsentPopUpClickNo("gdpr_popup_click_no_thanks_v2"),
    UserConsentPopUpSkippedAlreadyValidated("gdpr_popup_skip_already_validate_v2"),
    UserConsentPopUpSkippedByMediation("gdpr_popup_skip_by_mediation_v2");

    private final String eventName;

    AnalyticsEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getEventName() {
        return eventName;
    }
}
