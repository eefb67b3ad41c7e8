/*
 * Holds the MoPub SDK version string of an ILRD event; toString prints it.
 */
package com.ralvalor.sdk.adskit.ilrd;

public class ILRDEvent {

    public String mopubSdkVersion;

    public ILRDEvent(final String mopubSdkVersion) {
        this.mopubSdkVersion = mopubSdkVersion;
    }

    /**
     * Provides the version of Mopub.
     *
     * @return The version
     */
    public String getMopubSdkVersion() {
        return mopubSdkVersion;
    }

    @Override
    public String toString() {
        return "ILRDEvent: { mopubSdkVersion: " + getMopubSdkVersion() + " }";
    }
}
