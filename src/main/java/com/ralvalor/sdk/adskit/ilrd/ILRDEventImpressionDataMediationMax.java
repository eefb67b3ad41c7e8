/*
 * Immutable impression-revenue record for one mediation network. It is built once from the ad
 * type, revenue and optional naming fields, then read through getters, for example by ILRDListener
 * receivers. The constructor checks the two required fields and fills platform and currency with
 * fixed values.
 */
package com.ralvalor.sdk.adskit.ilrd;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public class ILRDEventImpressionDataMediationMax extends ILRDEventImpressionData {
    @NonNull
    private final AdType adType;
    @NonNull
    private final String revenuePrecision;
    /**
     * A primitive double cannot be null, and no range is enforced, so any value, including a
     * negative one or NaN, is kept as passed.
     */
    private final double revenue;
    private final String adPlatform;
    private final String adUnitName;
    private final String adFormat;
    private final String adSource;
    private final String adCurrency;

    public ILRDEventImpressionDataMediationMax(@NonNull AdType adType,
                                               @NonNull String revenuePrecision,
                                               double revenue,
                                               /** can be null */ String adUnitName,
                                               /** can be null */ String adFormat,
                                               /** can be null */ String adSource) {
        // Only adType and revenuePrecision are checked; the three name strings are stored as
        // given, so their getters can return null whatever the annotations say.
        Precondition.checkNotNull(adType);
        Precondition.checkNotNull(revenuePrecision);

        this.adType = adType;
        this.revenuePrecision = revenuePrecision;
        this.revenue = revenue;
        // Platform and currency are set here rather than passed in, so every record of this class
        // reports the same two values.
        this.adPlatform = "appLovin";
        this.adUnitName = adUnitName;
        this.adFormat = adFormat;
        this.adSource = adSource;
        this.adCurrency = "USD";
    }

    public String getAdCurrency() {
        return adCurrency;
    }

    @NonNull
    public String getAdFormat() {
        return adFormat;
    }

    public String getAdPlatform() {
        return adPlatform;
    }

    @NonNull
    public String getAdSource() {
        return adSource;
    }

    @NonNull
    public AdType getAdType() {
        return adType;
    }

    @NonNull
    public String getAdUnitName() {
        return adUnitName;
    }

    public double getRevenue() {
        return revenue;
    }

    @NonNull
    public String getRevenuePrecision() {
        return revenuePrecision;
    }

    @NonNull
    @Override
    public String toString() {
        // Null fields print as the text null, because string concatenation renders them that way.
        return "ILRDEventImpressionDataMediationAbMob{" +
            "adType=" + adType +
            ", revenuePrecision=" + revenuePrecision +
            ", revenue=" + revenue +
            ", adPlatform=" + adPlatform +
            ", adUnitName=" + adUnitName +
            ", adFormat=" + adFormat +
            ", adSource=" + adSource +
            ", adCurrency=" + adCurrency +
            '}';
    }
}
