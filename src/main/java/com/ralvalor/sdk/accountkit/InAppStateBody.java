/*
 * Holds the SKU, app key and device type passed as the body of getInAppState; the fields are
 * public and mutable.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

public class InAppStateBody {
    @k_2(name = "sku") public String sku;
    @k_2(name = "app_key") public String appKey;
    @k_2(name = "device_type") public String deviceType;

    public InAppStateBody(String sku, String appKey, String deviceType) {
        this.sku = sku;
        this.appKey = appKey;
        this.deviceType = deviceType;
    }
}
