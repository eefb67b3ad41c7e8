/*
 * Holds the interstitial gap and the placement map, and hands the same map to AdsKit as its
 * display configuration and to the interstitial config.
 */
package adsettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import adconfig.DisplayConfiguration;
import v9.InterstitialConfig;

/** Interstitial settings: the shortest gap between two interstitials and the placements. */
public final class AdSettings implements DisplayConfiguration, InterstitialConfig {
    private final int minIntervalSeconds;
    private final Map<String, String> metaToMediationPlacement;

    public AdSettings(int minIntervalSeconds, Map<String, String> metaToMediationPlacement) {
        this.minIntervalSeconds = minIntervalSeconds;
        // The map is copied into a new HashMap and wrapped, so later changes to the caller's map
        // are not seen here and callers of the getters cannot change it.
        this.metaToMediationPlacement = Collections.unmodifiableMap(new HashMap<>(metaToMediationPlacement));
    }

    @Override
    public Map<String, String> getMetaToMediationPlacement() {
        return metaToMediationPlacement;
    }

    @Override
    public Map<String, String> getPlacements() {
        return metaToMediationPlacement;
    }

    @Override
    public int getMinIntervalSeconds() {
        return minIntervalSeconds;
    }
}
