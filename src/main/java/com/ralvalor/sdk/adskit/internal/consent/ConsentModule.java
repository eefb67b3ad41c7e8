/*
 * Process-wide holder for one ConsentManager, built lazily on the first init call and handed out
 * by provideConsentManager. Callers must call init before provideConsentManager, and
 * ConsentActivity depends on that order.
 */
package com.ralvalor.sdk.adskit.internal.consent;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ralvalor.sdk.adskit.AdsKitWrapper;
import com.ralvalor.sdk.adskit.internal.precondition.Precondition;

import i.i.b.b.d.f.b;

@Keep
public final class ConsentModule {

    /**
     * Public static state shared by every caller; it stays null until the first successful init.
     */
    public static ConsentManager consentManager;

    public static void init(
            @NonNull Context context,
            @NonNull AdsKitWrapper.ConsentWrapper consentWrapper
    ) {
        Precondition.checkNotNull(context);
        Precondition.checkNotNull(consentWrapper);
        // Later init calls are ignored, so the context and wrapper from the first call stay in use
        // for the rest of the process.
        if (consentManager != null) {
            return;
        }
        consentManager = new b(context, consentWrapper);
    }

    @NonNull
    public static ConsentManager provideConsentManager() {
        if (consentManager == null) {
            // Reached when the manager is requested before init, for example by opening
            // ConsentActivity too early.
            throw new IllegalStateException(
                    "Must call init(Context) before calling this method");
        }
        return consentManager;
    }
}
