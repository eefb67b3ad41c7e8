/*
 * Describes one feature inside PlatformFeatureResponse: its id, whether it is active, and its
 * expiration, kept as an unparsed string.
 */
package com.ralvalor.sdk.accountkit;

import i.k.a.k_2;

public class FeatureResponse {
    @k_2(name = "id") public final String id;
    @k_2(name = "is_active") public final boolean active;
    @k_2(name = "expire_at") public final String expirationTime;

    public FeatureResponse(String id, boolean active, String expirationTime) {
        this.id = id;
        this.active = active;
        this.expirationTime = expirationTime;
    }
}
