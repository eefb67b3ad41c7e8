/*
 * Holds a provider token and an optional terms flag. acceptTerms is a boxed Boolean, so null can
 * stand for no answer, as attachProviderToAnonymousUser allows.
 */
package com.ralvalor.sdk.accountkit;

import androidx.annotation.Nullable;

import i.k.a.k_2;

public class AttachProviderBody {
    @k_2(name = "token")
    public String token;
    @k_2(name = "accept_terms")
    @Nullable
    public Boolean acceptTerms;

    public AttachProviderBody(String token, @Nullable Boolean acceptTerms) {
        this.token = token;
        this.acceptTerms = acceptTerms;
    }
}
