/*
 * Pairs a feature id with its expiration date string, both final and tagged feature_id and
 * feature_expiration_date.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

public class StoredFeature {
    public final @k_2(name = "feature_id") String featureId;
    public final @k_2(name = "feature_expiration_date") String featureExpirationDate;

    public StoredFeature(String featureId, String featureExpirationDate) {
        this.featureId = featureId;
        this.featureExpirationDate = featureExpirationDate;
    }
}
