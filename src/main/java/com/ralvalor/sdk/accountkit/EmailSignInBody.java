/*
 * Carries the five values passed as the body of signInEmailUser: app key, device type,
 * installation id, email and password, each public field tagged with its outgoing name.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

public class EmailSignInBody {
    @k_2(name = "app_key") public String appKey;
    @k_2(name = "device_type") public String deviceType;
    @k_2(name = "installation_id") public String installationId;
    /**
     * The Java field is called mail while its tagged name is email.
     */
    @k_2(name = "email") public String mail;
    @k_2(name = "password") public String password;

    public EmailSignInBody(String appKey, String deviceType, String installationId, String mail, String password) {
        this.appKey = appKey;
        this.deviceType = deviceType;
        this.installationId = installationId;
        this.mail = mail;
        this.password = password;
    }
}
