package app.tuner.session

import com.ralvalor.android.apps.guitartuner.app.TunerApplication

/**
 * The application's start-up work that runs once the locators exist.
 */
interface AppInitializable {
    fun initialize(application: TunerApplication)
}
