package com.ralvalor.sdk.accountkit;

import androidx.annotation.Nullable;

import i.k.a.k_2;

import p.d;
import p.j0.a_2;
import p.j0.l_2;
import p.j0.p_2;

/**
 * WS API for user account
 */
public interface UserAuthenticatedService {
    /**
     * Attach a provider to current user
     */
    @l_2("/user/me/provider/{provider}/add")
    d<Void> attachProvider(@p_2("provider") String provider, @a_2 AttachProviderBody body);

    /**
     * Attach an email to current user
     */
    @l_2("/user/me/mail/add")
    d<Void> attachEmail(@a_2 AttachEmailBody body);

    /**
     * Update the terms acceptance of current user
     *
     * @param body with true as value for acceptTerms
     */
    @l_2("/user/me/accept-terms/update")
    d<Void> updateTermsAcceptance(@a_2 UpdateTermsAcceptanceBody body);

    /**
     * Request body for attachEmail. acceptTerms is boxed so it can be left null, as in
     * EmailSignUpBody.
     */
    class AttachEmailBody {
        @k_2(name = "email") public final String email;
        @k_2(name = "password") public final String password;
        @Nullable
        @k_2(name = "accept_terms") public final Boolean acceptTerms;

        /**
         * No field is checked here; a null email or password is stored as given.
         */
        public AttachEmailBody(String email, String password, @Nullable Boolean acceptTerms) {
            this.email = email;
            this.password = password;
            this.acceptTerms = acceptTerms;
        }
    }
}
