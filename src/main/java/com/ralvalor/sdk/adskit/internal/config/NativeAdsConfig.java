/*
 * Holds a string-to-string placement mapping and copies it both when it is stored and on each
 * read, so neither the caller's map nor a returned map can change the stored one.
 */
package com.ralvalor.sdk.adskit.internal.config;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import java.util.HashMap;
import java.util.Map;

@Keep
public class NativeAdsConfig {
    private final Map<String, String> metaToMediationPlacementMap;

    public NativeAdsConfig(Map<String, String> metaToMediationPlacementMap) {
        Precondition.checkNotNull(metaToMediationPlacementMap);
        this.metaToMediationPlacementMap = new HashMap<>(metaToMediationPlacementMap);
    }

    @NonNull
    public Map<String, String> getMetaToMediationPlacement() {
        return new HashMap<>(metaToMediationPlacementMap);
    }
}
