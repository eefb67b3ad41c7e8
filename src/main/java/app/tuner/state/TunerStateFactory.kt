/*
 * Builds the tuner state store from the app's context, backed by a private SharedPreferences file
 * that holds its first-time flags; each create call returns a new store typed as AdsConfig.
 */
package app.tuner.state

import android.content.Context
import android.content.SharedPreferences
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class TunerStateFactory {
    fun create(): AdsConfig {
        val context = AppServiceLocator.getContext()
        val preferences = openPreferences(context = context)
        return TunerStateStore(
            preferences = preferences,
        )
    }

    private fun openPreferences(
        context: Context
    ): SharedPreferences {
        return context
            .getSharedPreferences("tuner_manual_mode.preferences", Context.MODE_PRIVATE)
    }
}
