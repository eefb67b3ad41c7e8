/*
 * Creates the session-tracking managers on the first access to each public property and reuses
 * that instance afterwards. The managers take their preferences and time source from
 * AppServiceLocator. Callers see only the interfaces, not the concrete classes.
 */
package session.tracking

import android.content.Context
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

internal class SessionDependencies {

    /**
     * The lazy holders defer every AppServiceLocator lookup until a manager is first requested.
     * Kotlin's default lazy mode is synchronized, so concurrent first accesses build one instance.
     */
    private val firstSessionManagerLazy = lazy { createFirstSessionManager() }
    private val sessionTimeManagerLazy = lazy { createSessionTimeManager() }
    private val sessionManagerLazy = lazy { createSessionManager() }

    private fun createSessionTimeManager(): CurrentSessionManager {
        // The time source passed in is AppServiceLocator.tutorialController, and the same object
        // is used by the first-session manager below.
        return SessionTimeManager(
            timeManager = AppServiceLocator.tutorialController
        )
    }

    private fun createFirstSessionManager(): FirstSessionState {
        // The managers use separate preference files, "first_session" here and "session" below, so
        // their keys cannot collide.
        return FirstSessionManager(
            sharedPreferences = AppServiceLocator.applicationContext
                .getSharedPreferences("first_session", Context.MODE_PRIVATE),
            timeManager = AppServiceLocator.tutorialController
        )
    }

    private fun createSessionManager(): SessionManager {
        return SessionManager2(
            sharedPreferences = AppServiceLocator.applicationContext
                .getSharedPreferences("session", Context.MODE_PRIVATE)
        )
    }

    /**
     * Delegating private properties to the lazy holders lets the public getters expose each
     * manager through its interface type.
     */
    private val lazySessionTimeManager by sessionTimeManagerLazy
    val sessionTimeManager: CurrentSessionManager
        get() = lazySessionTimeManager

    private val lazyFirstSessionManager by firstSessionManagerLazy
    val firstSessionManager: FirstSessionState
        get() = lazyFirstSessionManager

    private val lazySessionManager by sessionManagerLazy
    val sessionManager: SessionManager
        get() = lazySessionManager
}
