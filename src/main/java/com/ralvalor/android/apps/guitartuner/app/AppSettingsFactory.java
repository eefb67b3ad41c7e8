/*
 * Builds the app's AppInitializable by handing an AppInitializer eleven dependencies. Nine come
 * from AppServiceLocator.Companion and two come from KitsHolder.Companion.
 */
package com.ralvalor.android.apps.guitartuner.app;

import app.tuner.session.AppInitializer;
import app.tuner.session.AppInitializable;
import app.startup.KitsHolder;

public final class AppSettingsFactory {
    public final AppInitializable createSettings() {
        AppServiceLocator.Companion locator = AppServiceLocator.Companion;
        // The arguments are positional, so their order must match the AppInitializer constructor.
        // Each call builds a new initializer.
        return new AppInitializer(
            locator.getMetronome(),
            locator.getNoteGenerator(),
            KitsHolder.Companion.requireService(),
            KitsHolder.Companion.requireBillingModule(),
            locator.getTunerView(),
            locator.getStringTuning(),
            locator.getTunerSequence(),
            locator.getNoteDisplay(),
            locator.getTunerPreferences(),
            locator.getRemoteSettings(),
            locator.getHapticFeedback()
        );
    }
}
