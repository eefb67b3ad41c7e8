/*
 * Immutable holder of four strings describing one mediation event, serialized by toJson into a
 * flat JSON object. AdsKitEvents builds it for mediation-requested events of every ad kind it
 * logs, and for try-to-display events of every kind except native.
 */
package app.rennorex;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Content of the ad mediation requested and try to display events.
 */
/* package */ class AdMediationRequestedEvent {

    private final String placement;
    private final String type;
    private final String mediationId;
    private final String mediationPlacement;

    /* package */ AdMediationRequestedEvent(String placement,
                                             String type,
                                             String mediationId,
                                             String mediationPlacement) {
        this.placement = placement;
        this.type = type;
        this.mediationId = mediationId;
        this.mediationPlacement = mediationPlacement;
    }

    /**
     * Keys are fixed: placement goes under mwm_placement and the mediation fields under med_id and
     * med_placement. A JSONException is rethrown as IllegalStateException, so callers get either a
     * string or an unchecked failure.
     */
    public String toJson() {
        try {
            JSONObject obj = new JSONObject();

            obj.put("mwm_placement", this.placement);
            obj.put("type", this.type);
            obj.put("med_id", this.mediationId);
            obj.put("med_placement", this.mediationPlacement);

            return obj.toString();
        } catch (JSONException e) {
            throw new IllegalStateException("Error when create JSONObject for EventAdMediationRequested event.");
        }
    }
}
