/*
 * Stand-in for Google's User Messaging Platform (see README, "Stand-ins"). There is no consent
 * server here: an info update and a form load fail, on the main thread, as they would offline,
 * and the status stays UNKNOWN.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static final String NO_SERVER = "No consent server is reachable";

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation() {
            @Override
            public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
                    OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
                post(() -> onFailure.onConsentInfoUpdateFailure(new FormError(FormError.INTERNET_ERROR, NO_SERVER)));
            }

            @Override
            public int getConsentStatus() {
                return ConsentStatus.UNKNOWN;
            }
        };
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
            OnConsentFormLoadFailureListener onFailure) {
        post(() -> onFailure.onConsentFormLoadFailure(new FormError(FormError.INTERNET_ERROR, NO_SERVER)));
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
