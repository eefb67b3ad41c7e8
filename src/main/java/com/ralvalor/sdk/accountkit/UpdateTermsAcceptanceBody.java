/*
 * Holds the flag passed as the body of updateTermsAcceptance; as a primitive boolean it defaults
 * to false and cannot be null.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

public class UpdateTermsAcceptanceBody {
    @k_2(name = "accept_terms") public boolean acceptTerms;

    public UpdateTermsAcceptanceBody(boolean acceptTerms) {
        this.acceptTerms = acceptTerms;
    }
}
