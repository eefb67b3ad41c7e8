/*
 * Holds the rewarded video placement map and a capacity value. Lookups go forward by key and
 * backward by scanning the values, and both throw IllegalArgumentException instead of returning
 * null for an unknown placement.
 */
package adsettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import adconfig.RVConfiguration;
import placement.MediationPlacementResolver;

/** Rewarded video settings: the loading timeout and the placements, mapped both ways. */
public final class Catalog implements RVConfiguration, MediationPlacementResolver {
    private final int capacity;
    private final Map<String, String> metaToMediationPlacement;

    public Catalog(int capacity, Map<String, String> metaToMediationPlacement) {
        this.capacity = capacity;
        this.metaToMediationPlacement = Collections.unmodifiableMap(new HashMap<>(metaToMediationPlacement));
    }

    @Override
    public Map<String, String> getMetaToMediationPlacement() {
        return metaToMediationPlacement;
    }

    @Override
    public String getMediationPlacement(String metaPlacement) {
        String mediationPlacement = metaToMediationPlacement.get(metaPlacement);
        if (mediationPlacement == null) {
            throw new IllegalArgumentException("Unsupported meta placement: " + metaPlacement);
        }
        return mediationPlacement;
    }

    @Override
    public String getMetaPlacement(String mediationPlacement) {
        // The reverse lookup checks every entry in turn. When two meta placements share one
        // mediation placement, HashMap iteration order decides which one is returned.
        for (Map.Entry<String, String> entry : metaToMediationPlacement.entrySet()) {
            if (entry.getValue().equals(mediationPlacement)) {
                return entry.getKey();
            }
        }
        throw new IllegalArgumentException("Unknown mediation placement: " + mediationPlacement);
    }

    @Override
    public int getCapacity() {
        return capacity;
    }
}
