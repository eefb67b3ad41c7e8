/*
 * Holds the placement and reason of a skipped app-open ad and serializes them under mwm_placement
 * and reason. The constructor is package-private, so only same-package code such as AdsKitEvents
 * can create one.
 */
package app.rennorex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content of the app open skipped event.
 */
public class AppOpenSkippedEvent {

    private final String placement;
    private final String reason;

    /* package */ AppOpenSkippedEvent(String placement, String reason) {
        this.placement = placement;
        this.reason = reason;
    }

    /**
     * A JSONException is rethrown as IllegalStateException, so the skip handler either gets a
     * string or fails unchecked.
     */
    public String toJson() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("mwm_placement", this.placement);
            obj.put("reason", this.reason);
            return obj.toString();
        } catch (JSONException e) {
            throw new IllegalStateException("Error when create JSONObject for EventAdSdkAppOpenAdSkipped event.");
        }
    }
}
