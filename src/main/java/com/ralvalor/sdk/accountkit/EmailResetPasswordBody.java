/*
 * Holds the app key and email address passed as the body of resetPassword.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

public class EmailResetPasswordBody {
    @k_2(name = "app_key") public String appKey;
    @k_2(name = "email") public String mail;

    public EmailResetPasswordBody(String appKey, String mail) {
        this.appKey = appKey;
        this.mail = mail;
    }
}
