/*
 * Keeps an unmodifiable copy of the banner placement map, so AdsKit reads the map as it stood at
 * construction, whatever the caller later does to its own map.
 */
package adsettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import adconfig.BannerConfiguration;

/** Banner settings: meta placement to mediation placement. */
public final class MediationSettings implements BannerConfiguration {
    private final Map<String, String> metaToMediationPlacement;

    public MediationSettings(Map<String, String> metaToMediationPlacement) {
        this.metaToMediationPlacement = Collections.unmodifiableMap(new HashMap<>(metaToMediationPlacement));
    }

    @Override
    public Map<String, String> getMetaToMediationPlacement() {
        return metaToMediationPlacement;
    }
}
