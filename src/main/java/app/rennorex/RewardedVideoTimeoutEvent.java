/*
 * Holds a placement and an integer timeout duration for a rewarded display timeout, serialized
 * under mwm_placement and timeout_duration. AdsKitEvents builds it only for status 1001 on the
 * rewarded channel.
 */
package app.rennorex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content of the rewarded video display timeout event.
 */
/* package */ class RewardedVideoTimeoutEvent {

    private final String placement;
    private final int timeoutDuration;

    /* package */ RewardedVideoTimeoutEvent(String placement,
                                             int timeoutDuration) {
        this.placement = placement;
        this.timeoutDuration = timeoutDuration;
    }

    /**
     * The duration is written as a JSON number rather than a string. Any JSONException is rethrown
     * as IllegalStateException.
     */
    public String toJson() {
        try {
            JSONObject obj = new JSONObject();

            obj.put("mwm_placement", this.placement);
            obj.put("timeout_duration", this.timeoutDuration);

            return obj.toString();
        } catch (JSONException e) {
            throw new IllegalStateException("Error when create JSONObject for EventAdSdkRewardedVideoDisplayTimeout event.");
        }
    }
}
