/*
 * Holds the app key, installation id and device type for an anonymous sign-up, all as mutable
 * public fields.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

public class AnonymousSignUpBody {

    @k_2(name = "app_key")
    public String appKey;
    @k_2(name = "installation_id")
    public String installationId;
    @k_2(name = "device_type")
    public String deviceType;

    /**
     * The argument order is appKey, deviceType, installationId, which differs from the field
     * order.
     */
    public AnonymousSignUpBody(String appKey, String deviceType, String installationId) {
        this.appKey = appKey;
        this.deviceType = deviceType;
        this.installationId = installationId;
    }
}
