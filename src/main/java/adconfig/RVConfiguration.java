package adconfig;

import java.util.Map;

/** The rewarded video configuration as AdsKit reads it: meta placement to mediation placement. */
public interface RVConfiguration {
    Map<String, String> getMetaToMediationPlacement();
}
