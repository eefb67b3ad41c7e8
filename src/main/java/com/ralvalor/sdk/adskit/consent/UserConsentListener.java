/*
 * Callback that receives each UserConsentEvent; the argument is declared non-null.
 */
package com.ralvalor.sdk.adskit.consent;

import androidx.annotation.NonNull;

public interface UserConsentListener {
    void onUserConsentEventReceived(@NonNull UserConsentEvent userConsentEvent);
}
