/*
 * Carries the values passed as the body of registerEmailUser: app key, device type, installation
 * id, email, password, language and an optional terms flag.
 */
package com.ralvalor.sdk.accountkit;

import androidx.annotation.Nullable;

import i.k.a.k_2;

public class EmailSignUpBody {
    @k_2(name = "app_key") public String appKey;
    @k_2(name = "device_type") public String deviceType;
    @k_2(name = "installation_id") public String installationId;
    @k_2(name = "email") public String mail;
    @k_2(name = "password") public String password;
    @k_2(name = "lang") public String language;
    /**
     * acceptTerms is a boxed Boolean, so null stays distinct from an explicit false; the primitive
     * flag in UpdateTermsAcceptanceBody has no such third state.
     */
    @Nullable
    @k_2(name = "accept_terms") public Boolean acceptTerms;

    public EmailSignUpBody(String appKey, String deviceType, String installationId, String mail, String password, String language, @Nullable Boolean acceptTerms) {
        this.appKey = appKey;
        this.deviceType = deviceType;
        this.installationId = installationId;
        this.mail = mail;
        this.password = password;
        this.language = language;
        this.acceptTerms = acceptTerms;
    }
}
