/*
 * Extends the app-open event with a mediation id and a mediation placement. Both are final and set
 * once in the constructor, next to the status and meta placement passed to the parent. A listener
 * that receives an AppOpenAdEvent can check for this subtype to read them.
 */
package appopenad;

import androidx.annotation.NonNull;

/** An app-open ad event of the mediation layer: which mediation and which of its placements. */
public class AppOpenAdEventLayerAdMediation extends AppOpenAdEvent {
    @NonNull private final String adMediationId;
    @NonNull private final String adMediationPlacement;

    public AppOpenAdEventLayerAdMediation(int status, @NonNull String metaPlacement,
                                          @NonNull String adMediationId, @NonNull String adMediationPlacement) {
        super(status, metaPlacement);
        this.adMediationId = adMediationId;
        this.adMediationPlacement = adMediationPlacement;
    }

    @NonNull
    public String getAdMediationId() {
        return adMediationId;
    }

    @NonNull
    public String getAdMediationPlacement() {
        return adMediationPlacement;
    }
}
