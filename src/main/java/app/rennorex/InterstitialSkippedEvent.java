/*
 * Holds the placement and reason of a skipped interstitial. It has the same key layout as
 * AppOpenSkippedEvent, so only the event name chosen by AdsKitEvents distinguishes the two in the
 * logs.
 */
package app.rennorex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content of the interstitial skipped event.
 */
/* package */ class InterstitialSkippedEvent {

    private final String placement;
    private final String reason;

    /* package */ InterstitialSkippedEvent(String placement, String reason) {
        this.placement = placement;
        this.reason = reason;
    }

    /**
     * JSON errors surface as IllegalStateException, not as a checked exception the caller must
     * handle.
     */
    public String toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("mwm_placement", this.placement);
            obj.put("reason", this.reason);
            return obj.toString();
        } catch (JSONException e) {
            throw new IllegalStateException("Error when create JSONObject for EventAdSdkInterstitialSkipped event.");
        }
    }
}
