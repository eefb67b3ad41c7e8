/*
 * Stand-in for the AppLovin MAX SDK (ad mediation; the served one cannot run here, see README,
 * "Stand-ins"). No ad server is reached: every load reports no fill.
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private AppLovinSdkInitializationConfiguration configuration;

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public boolean isInitialized() {
        return configuration != null;
    }

    /** Initialization needs no server here; the listener hears of it on the main thread. */
    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        this.configuration = configuration;
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(configuration));
    }

    public void showMediationDebugger() {
        Log.i("AppLovinSdk", "No mediation debugger: no network is configured");
    }

    public void showCreativeDebugger() {
        Log.i("AppLovinSdk", "No creative debugger: no ad is ever shown");
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkInitializationConfiguration configuration);
    }
}
