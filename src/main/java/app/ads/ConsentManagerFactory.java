/*
 * Each create call builds a new AdsKitManager from the application, service and event logger held
 * by KitsHolder.Companion.
 */
package app.ads;

import app.startup.KitsHolder;

public final class ConsentManagerFactory {
    public final ConsentManager2 create() {
        KitsHolder.Companion companion = KitsHolder.Companion;
        return new AdsKitManager(companion.getApplication(), companion.getService(), companion.getPreferences().getEventLogger());
    }
}
