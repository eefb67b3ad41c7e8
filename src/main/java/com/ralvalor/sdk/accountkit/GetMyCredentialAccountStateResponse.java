/*
 * Holds the result of getMyCredentialAccountState: the account email, a flag telling whether it
 * still needs confirming, and a list of provider credentials, each pairing a provider string with
 * a user id.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

import java.util.List;

public class GetMyCredentialAccountStateResponse {
    @k_2(name = "email") public final String email;
    @k_2(name = "need_to_confirm") public final boolean needToConfirm;
    /**
     * The list is stored as passed in, with no copy and no null check, so readers must handle a
     * null or empty list themselves.
     */
    @k_2(name = "provider_credentials") public final List<ProviderCredential> providerCredentials;

    public GetMyCredentialAccountStateResponse(String email, boolean needToConfirm, List<ProviderCredential> providerCredentials) {
        this.email = email;
        this.needToConfirm = needToConfirm;
        this.providerCredentials = providerCredentials;
    }

    /**
     * Being a static nested class, it can be built without an enclosing response instance.
     */
    public static class ProviderCredential {
        @k_2(name = "provider") public final String provider;
        @k_2(name = "user_id") public final String userId;

        public ProviderCredential(String provider, String userId) {
            this.provider = provider;
            this.userId = userId;
        }
    }
}
