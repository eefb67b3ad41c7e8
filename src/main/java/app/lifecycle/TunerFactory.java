package app.lifecycle;

import app.startup.KitsHolder;

import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator;

/**
 * Provides the implementation of {@link AppLifecycleInfoManager}.
 */
public final class TunerFactory {
    /**
     * @return implementation of the AppLifecycleInfoManager interface.
     */
    public final AppLifecycleInfoManager create() {
        // Builds a new reporter on every call and caches nothing, so keep the result to reuse one
        // instance.
        return new AppLifecycleReporter(
            AppServiceLocator.Companion.getApplicationContext(),
            KitsHolder.Companion.getInstance().getLifecycleKit()
        );
    }
}
