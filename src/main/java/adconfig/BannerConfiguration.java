package adconfig;

import java.util.Map;

/** The banner configuration as AdsKit reads it: meta placement to mediation placement. */
public interface BannerConfiguration {
    Map<String, String> getMetaToMediationPlacement();
}
