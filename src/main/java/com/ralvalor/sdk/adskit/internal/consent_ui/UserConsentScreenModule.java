/*
 * Process-wide holder for the single UserConsentScreenManager. init creates it on the first call
 * and keeps it on later calls, and provideConsentManager hands it out, throwing
 * IllegalStateException if init has not run.
 */
package com.ralvalor.sdk.adskit.internal.consent_ui;

import androidx.annotation.Keep;

@Keep
public final class UserConsentScreenModule {
    private static UserConsentScreenManager consentManager;

    public static void init() {
        if (consentManager != null) {
            return;
        }

        consentManager = new UserConsentScreenManagerImpl();
    }

    public static UserConsentScreenManager provideConsentManager() {
        if (consentManager == null) {
            throw new IllegalStateException("Must call init(Context) before calling this method");
        }

        return consentManager;
    }
}
