/*
 * Builds an OnBoardingPrefs wired to the app container's debug manager and a private
 * SharedPreferences file, returned as a Dismissible. Each call makes a new instance with its own
 * in-memory cache.
 */
package app.onboarding

import android.content.Context
import android.content.SharedPreferences
import app.di.AppContainer

class OnBoardingPrefsFactory {

    private fun getPreferences(): SharedPreferences {
        val context = AppContainer.context
        return context.getSharedPreferences(
            "dynamic_screen_screen_on_boarding_storage",
            Context.MODE_PRIVATE
        )
    }

    fun createPrefs(): Dismissible {
        return OnBoardingPrefs(
            debugManager = AppContainer.debugManager,
            sharedPreferences = getPreferences()
        )
    }
}
