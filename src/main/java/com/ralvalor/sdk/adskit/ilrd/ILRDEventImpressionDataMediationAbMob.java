/*
 * Immutable impression-revenue record holding an ad type, an integer precision type, a currency
 * code and a long value in micros, all fixed at construction. The two object fields are validated
 * on the way in, while the two primitives are stored exactly as given. Getters and toString only
 * read the stored values.
 */
package com.ralvalor.sdk.adskit.ilrd;

import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

public class ILRDEventImpressionDataMediationAbMob extends ILRDEventImpressionData {

    @NonNull
    public final ILRDEventImpressionData.AdType adType;
    /**
     * Stored as received; no range is enforced, so zero or negative values pass through unchanged.
     */
    public final int precisionType;

    @NonNull
    public final String currencyCode;

    /**
     * A long, so large totals are kept without int overflow; negative values are not rejected.
     */
    public final long valueMicros;

    public ILRDEventImpressionDataMediationAbMob(
            @NonNull ILRDEventImpressionData.AdType adType,
            int precisionType,
            @NonNull String currencyCode,
            long valueMicros
    ) {
        super();
        // Only the reference fields go through Precondition; the int and long arguments have no
        // validation step.
        Precondition.checkNotNull(adType);
        Precondition.checkNotNull(currencyCode);
        this.adType = adType;
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    @NonNull
    public ILRDEventImpressionData.AdType getAdType() {
        return adType;
    }

    @NonNull
    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    @NonNull
    @Override
    public String toString() {
        // For example, currency "EUR" and value 1500 render as "..., currencyCode='EUR',
        // valueMicros=1500}", with only the currency code quoted.
        return "ILRDEventImpressionDataMediationAbMob{" +
                "adType=" + adType +
                ", precisionType=" + precisionType +
                ", currencyCode='" + currencyCode + '\'' +
                ", valueMicros=" + valueMicros +
                '}';
    }
}
