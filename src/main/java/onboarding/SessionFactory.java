/*
 * Each call builds a new OnBoardingNotifier over preferences from a fresh OnBoardingPrefsFactory,
 * returned as an OnBoardingManager.
 */
package onboarding;

import app.onboarding.OnBoardingPrefsFactory;
import manager.OnBoardingManager;

public final class SessionFactory {
    public final OnBoardingManager createSession() {
        return new OnBoardingNotifier(new OnBoardingPrefsFactory().createPrefs());
    }
}
