/*
 * Immutable holder for a PlatformFeatureResponse map keyed by string and a
 * GetMyCredentialAccountStateResponse. The constructor stores both as given, null included.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

import java.util.Map;

public class AdditionalData {

    @k_2(name = "features")
    public final Map<String, PlatformFeatureResponse> features;

    @k_2(name = "email_state")
    public final GetMyCredentialAccountStateResponse emailState;

    public AdditionalData(Map<String, PlatformFeatureResponse> features, GetMyCredentialAccountStateResponse emailState) {
        this.features = features;
        this.emailState = emailState;
    }
}
