/*
 * Checks GamesScreenPresenter with hand-written fakes: a ConsentManager2 whose change() sets the
 * status and notifies listeners, a TunerController proxy that records setInstrument arguments, a
 * non-premium UserManager, and a SettingsWriter that logs each banner call. The test attaches the
 * screen, moves consent to INITIALIZED_5, then calls hide() and checks that the consent listener
 * was removed.
 */
package app.tuner.data

import app.ads.ConsentManager2
import app.music.InstrumentType
import app.music.TunerController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import premium.UserManager
import java.lang.reflect.Proxy

/** GamesChordActivity's banner: it shows once the ads' consent is initialized, and a stopped screen hears no more consent changes. */
class GamesScreenPresenterTest {
    private val consent = object : ConsentManager2 {
        var current = ConsentManager2.ConsentStatus.INITIALIZING_MEDIATION_4
        val listeners = mutableListOf<ConsentManager2.ConsentListener>()
        override fun getStatus() = current
        override fun addListener(consentChanged: ConsentManager2.ConsentListener) {
            listeners += consentChanged
        }
        override fun initialize() = Unit
        override fun removeListener(consentChanged: ConsentManager2.ConsentListener) {
            listeners -= consentChanged
        }
        fun change(to: ConsentManager2.ConsentStatus) {
            // Listeners are called over a copy, so one may remove itself while being notified.
            current = to
            listeners.toList().forEach { it.onConsentChanged() }
        }
    }
    private val instruments = mutableListOf<Any?>()
    /**
     * A dynamic proxy implements every TunerController method; only setInstrument is recorded, and
     * each call returns null.
     */
    private val engine = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TunerController::class.java)) { _, m, args ->
        if (m.name == "setInstrument") instruments += args[0]
        null
    } as TunerController
    private val freeUser = object : UserManager {
        override val isPremium = false
        override fun addListener(userListener: UserManager.UserListener) = Unit
        override fun removeListener(userListener: UserManager.UserListener) = Unit
    }
    private val banner = mutableListOf<String>()
    private val screen = object : SettingsWriter {
        override fun clear() {
            banner += "destroyed"
        }
        override fun isSet() = false
        override fun setEnabled(enabled: Boolean) {
            banner += if (enabled) "shown" else "hidden"
        }
        override fun setValue(value: String) {
            banner += "placement $value"
        }
    }

    @Test
    fun theBannerShowsOnceConsentIsInitializedAndAStoppedScreenHearsNoMoreChanges() {
        // The activity passes true on a screen taller than 1280 pixels.
        val presenter = GamesScreenPresenter(consent, engine, true, freeUser)

        presenter.setListener(screen)
        assertEquals(listOf<Any?>(InstrumentType.CLASSICAL_GUITAR), instruments)
        // Attaching selects the classical guitar and starts with the banner hidden while consent
        // is still initializing.
        assertEquals(listOf("hidden"), banner)

        consent.change(ConsentManager2.ConsentStatus.INITIALIZED_5)
        // Once consent is initialized, the placement is set before the banner is shown.
        assertEquals(listOf("hidden", "placement banner", "shown"), banner)

        presenter.hide()
        // hide() must unregister from consent; the later change then adds nothing to the three
        // banner entries.
        assertTrue(consent.listeners.isEmpty())
        consent.change(ConsentManager2.ConsentStatus.INITIALIZED_5)
        assertEquals(3, banner.size)
    }
}
