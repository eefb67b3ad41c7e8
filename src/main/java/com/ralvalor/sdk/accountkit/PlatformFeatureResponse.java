/*
 * Wraps the per-feature map found under the android key of one getFeatures entry.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

import java.util.Map;

public class PlatformFeatureResponse {
    @k_2(name = "android") public final Map<String, FeatureResponse> features;

    public PlatformFeatureResponse(Map<String, FeatureResponse> features) {
        this.features = features;
    }
}
