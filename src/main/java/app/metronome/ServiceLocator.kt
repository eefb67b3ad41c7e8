/*
 * Holds process-wide dependencies for the metronome and builds a MetronomePresenter from them on
 * request. initialize must run before createMetronome because audioEngine is lateinit, and
 * setMenuDelegate must also have been called because createMetronome force-unwraps menuDelegate
 * and throws otherwise. The interceptor, premium and user-interaction listeners are optional and
 * reach the presenter as null if never set. initialize also wraps SharedPreferences in storage and
 * a SettingsSync that restores saved settings into the engine and then observes it.
 */
package app.metronome

import android.content.Context
import app.metronome.presenter.MetronomePresenter
import app.metronome.presenter.SettingsSync
import app.metronome.presenter.SharedPreferencesStorage
import app.metronome.presenter.Transport

object ServiceLocator {
    private var menuDelegate: PlaybackControl? = null
    private lateinit var audioEngine: MetronomeViewModel
    private lateinit var userPreferencesStorage: Transport
    private lateinit var userPreferencesManager: SettingsSync

    private var interceptor: MetronomeController.MetronomeCallbacks? = null
    private var premiumListener: ObservableValue? = null
    private var userInteractionListener: MetronomeEventListener? = null

    /**
     * Each call builds a new presenter from the values set at that moment, so setters called
     * afterwards don't reach presenters already created.
     */
    fun createMetronome(): MetronomeController {
        return MetronomePresenter(
            audioEngine,
            interceptor,
            userInteractionListener,
            premiumListener,
            menuDelegate!!
        )
    }

    fun initialize(context: Context, audioEngine: MetronomeViewModel) {
        this.audioEngine = audioEngine
        this.userPreferencesStorage = SharedPreferencesStorage(context)
        this.userPreferencesManager = SettingsSync(userPreferencesStorage).apply {
            // Restoring runs before observing starts, so the saved values are loaded into the
            // engine first.
            restoreSettings(audioEngine)
            observeEngine(audioEngine)
        }
    }

    fun setMenuDelegate(menuDelegate: PlaybackControl) {
        this.menuDelegate = menuDelegate
    }

    fun setInterceptor(interceptor: MetronomeController.MetronomeCallbacks) {
        this.interceptor = interceptor
    }

    fun setPremiumListener(premiumListener: ObservableValue) {
        this.premiumListener = premiumListener
    }

    fun setUserInteractionListener(userInteractionListener: MetronomeEventListener) {
        this.userInteractionListener = userInteractionListener
    }
}
