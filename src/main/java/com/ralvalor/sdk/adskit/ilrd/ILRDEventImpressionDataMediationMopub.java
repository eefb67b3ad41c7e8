/*
 * Immutable record of a mediation impression, holding an SDK version string and the impression
 * data as one raw string. Both are set in the constructor and read through getters or toString.
 */
package com.ralvalor.sdk.adskit.ilrd;

import androidx.annotation.NonNull;

public class ILRDEventImpressionDataMediationMopub extends ILRDEventImpressionData {

    @NonNull
    public final String mopubSdkVersion;

    @NonNull
    public final String impressionData;

    public ILRDEventImpressionDataMediationMopub(@NonNull String mopubSdkVersion, @NonNull String impressionData) {
        super();
        this.mopubSdkVersion = mopubSdkVersion;
        this.impressionData = impressionData;
    }

    @NonNull
    public String getImpressionData() {
        return impressionData;
    }

    @NonNull
    public String getMopubSdkVersion() {
        return mopubSdkVersion;
    }

    @NonNull
    @Override
    public String toString() {
        // The two parts are separated only by a space, with no comma. For example, "x" and "{}"
        // give "ILRDEventImpressionDataMediationMopub: { mopubSdkVersion: x impressionData: {} }".
        return "ILRDEventImpressionDataMediationMopub: { " +
                "mopubSdkVersion: " + getMopubSdkVersion() +
                " impressionData: " + getImpressionData() +
                " }";
    }
}
