/*
 * Callback with a single notification that GDPR handling is resolved.
 */
package com.ralvalor.sdk.adskit;

public interface ResolveGDPRListener {
    void onGDPRResolved();
}
