/*
 * Abstract base for impression-data records that defines the ad formats they report.
 */
package com.ralvalor.sdk.adskit.ilrd;

public abstract class ILRDEventImpressionData {
    public enum AdType {
        BANNER,
        INTERSTITIAL,
        REWARDED,
        APP_OPEN,
        NATIVE
    }
}
