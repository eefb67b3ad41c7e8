/*
 * Immutable record of a mediation error, holding an SDK version string and an error message that
 * are set once in the constructor. Both are exposed as public final fields and through getters,
 * and toString joins them into one log line.
 */
package com.ralvalor.sdk.adskit.ilrd;

import androidx.annotation.NonNull;

public class ILRDEventErrorMediationMopub extends ILRDEventError {

    @NonNull
    public final String mopubSdkVersion;

    @NonNull
    public final String errorMessage;

    public ILRDEventErrorMediationMopub(@NonNull String mopubSdkVersion, @NonNull String errorMessage) {
        super();
        this.mopubSdkVersion = mopubSdkVersion;
        this.errorMessage = errorMessage;
    }

    @NonNull
    public String getErrorMessage() {
        return errorMessage;
    }

    @NonNull
    public String getMopubSdkVersion() {
        return mopubSdkVersion;
    }

    @NonNull
    @Override
    public String toString() {
        // For example, version "x" and message "timeout" give "ILRDEventErrorMediationMopub: {
        // mopubSdkVersion: x, errorMessage: timeout }".
        return "ILRDEventErrorMediationMopub: { " +
                "mopubSdkVersion: " + getMopubSdkVersion() +
                ", errorMessage: " + getErrorMessage() +
                " }";
    }
}
