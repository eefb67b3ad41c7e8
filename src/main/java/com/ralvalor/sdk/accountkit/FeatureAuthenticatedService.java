/*
 * Declares the calls under the me paths: reading features, validating a purchase, reading in-app
 * state, reading credential account state and sending a push id, each returning its response type
 * wrapped in d.
 */
package com.ralvalor.sdk.accountkit;

import java.util.Map;

import p.d;
import p.j0.a_2;
import p.j0.e_2;
import p.j0.l_2;

/**
 * WS API for features
 */
public interface FeatureAuthenticatedService {
    /**
     * Each map value is a PlatformFeatureResponse that nests a further map under the android key,
     * so one feature is reached by the outer key and then the feature key.
     */
    @e_2("/me/features")
    d<Map<String, PlatformFeatureResponse>> getFeatures();

    @l_2("/me/purchase/validate")
    d<ValidateResponse> validatePurchase(@a_2 ValidateBody body);

    @l_2("/me/inapp/state")
    d<InAppStateResponse> getInAppState(@a_2 InAppStateBody body);

    @e_2("me/account/state")
    d<GetMyCredentialAccountStateResponse> getMyCredentialAccountState();

    @l_2("me/installation/push-id")
    d<Void> pushId(@a_2 PushId pushId);
}
