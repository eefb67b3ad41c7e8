/*
 * Drives the banner and screen ads for an attached SettingsWriter, based on the premium flag, user
 * premium status and consent state. setListener attaches the screen, switches the audio engine to
 * classical guitar, subscribes to consent changes and refreshes. hide unsubscribes and detaches.
 * updateBanner, showScreenAds and onBackPressed all dereference the screen with !!, so they need
 * setListener first and must not run after hide.
 */
package app.tuner.data

import app.ads.ConsentManager2
import app.music.InstrumentType
import app.music.TunerController
import premium.UserManager

class GamesScreenPresenter(
    private val adsInitializationManager: ConsentManager2,
    private val audioEngine: TunerController,
    private val premium: Boolean,
    private val userManager: UserManager
) : ScreenHandler {
    private var screen: SettingsWriter? = null
    /**
     * Consent changes update the banner only when canLoadBanner passes.
     */
    private val listener = object : ConsentManager2.ConsentListener {
        override fun onConsentChanged() {
            if (canLoadBanner()) {
                updateBanner()
            }
        }
    }

    private fun shouldShowAds(): Boolean {
        return !premium
    }

    private fun canLoadBanner(): Boolean {
        if (shouldShowAds()) return false
        if (adsInitializationManager.getStatus() != ConsentManager2.ConsentStatus.INITIALIZED_5) return false
        if (userManager.isPremium) return false
        return true
    }

    private fun updateBanner() {
        // Requires an attached screen: the consent listener is registered only between
        // setListener and hide.
        val screen = this.screen!!
        // One check decides both whether to set the "banner" value and what setEnabled gets, so a
        // failed check disables without setting a value.
        val loadCache = canLoadBanner()
        if (loadCache) {
            screen.setValue("banner")
        }
        screen.setEnabled(loadCache)
    }

    private fun showScreenAds() {
        if (!shouldShowAds()) return
        val screen = this.screen!!
        screen.clear()
    }

    private fun refresh() {
        updateBanner()
        showScreenAds()
    }
    override fun hide() {
        adsInitializationManager.removeListener(listener)
        screen = null
    }
    override fun setListener(screen: SettingsWriter) {
        // Only re-attaching the same screen throws; a different screen replaces the current one.
        if (this.screen == screen) throw IllegalStateException("Screen already attached")
        this.screen = screen
        audioEngine.setInstrument(InstrumentType.CLASSICAL_GUITAR)
        adsInitializationManager.addListener(listener)
        refresh()
    }
    override fun onBackPressed(): Boolean {
        // Throws when no screen is attached, for example after hide.
        return screen!!.isSet()
    }

    companion object
}
