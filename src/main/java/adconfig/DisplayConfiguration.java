package adconfig;

import java.util.Map;

/** The interstitial configuration as AdsKit reads it: meta placement to mediation placement. */
public interface DisplayConfiguration {
    Map<String, String> getMetaToMediationPlacement();
}
