/*
 * Presents the help screen: it attaches a HelpScreen, keeps the screen's configuration toggle in
 * sync through a configuration listener, and turns user taps into navigation, analytics calls, URL
 * opening or a support email. The presenter holds at most one screen at a time. attachScreen must
 * come before any screen-driven call, because those calls dereference the screen with !! or throw.
 * detachScreen unregisters the listener and drops the reference.
 */
package app.help

import analytics2.AnalyticsLogger
import app.configuration.Configuration2
import app.configuration.ConfigurationManager
import app.ledger.CustomerSupportManager
import entrypoint.EntryPoint
import guitar.chords.catalog.ChordsCatalogRoute
import guitar.chords.catalog.GuitarChordsCatalogViewManager
import premium.UserManager

internal class HelpPresenter(

    // App events.
    private val configurationManager: ConfigurationManager,
    private val customerSupportManager: CustomerSupportManager,
    private val eventSender: AnalyticsLogger,

    // Tools.
    private val guitarChordsCatalogViewManager: GuitarChordsCatalogViewManager,

    // Model.
    private val userManager: UserManager,

) : HelpPresenterContract {

    /**
     * Built once and kept in a field so that the same instance passed to addListener in
     * attachScreen is the one passed to removeListener in detachScreen.
     */
    private val configurationListener = createConfigurationListener()

    /**
     * Null while no screen is attached; attachScreen and detachScreen are the only methods that
     * change it.
     */
    private var screen: HelpScreen? = null


    // Customization.

    private fun isConfigurationEnabled() = configurationManager
        .getConfiguration()
        .isEnabled()

    /**
     * Reads the enabled flag from the configuration manager on each call and pushes it to the
     * screen. It throws if called with no screen, for example when the configuration changes while
     * the listener is still registered and no screen is attached.
     */
    private fun updateScreen() {

        // Update the screen.
        screen
            ?: throw IllegalStateException("screen is null")

        // Update the state.
        screen!!.updateConfiguration(
            enabled = isConfigurationEnabled()
        )
    }

    // Attach / Detach.

    override fun detachScreen() {

        // Remove the event listeners.
        configurationManager.removeListener(configurationListener)

        // Clear references.
        screen = null
    }

    /**
     * Throws a NullPointerException if no screen is attached.
     */
    override fun onLegalClicked() {

        // Navigate to the screen.
        screen!!.navigateToLegalScreen()
    }

    /**
     * The URL comes from the user manager on each tap, so it is not cached here.
     */
    override fun onLegalOnlineClicked() {

        // Open the URL.
        screen!!.openLegalUrl(
            legalUrl = userManager.getLegalUrl()
        )
    }

    /**
     * Writes the new configuration and turns tracking on or off together. The screen is refreshed
     * only if the configuration manager then notifies configurationListener.
     */
    override fun setConfigurationEnabled(enabled: Boolean) {

        // Change state.
        configurationManager.setConfiguration(Configuration2(enabled))

        // Update the event sender.
        eventSender.setTrackingEnabled(enabled)
    }

    /**
     * Builds a prefilled email that carries the customer support id, so support can identify the
     * user; it needs an attached screen.
     */
    override fun onContactSupportClicked() {

        // Customer support information.
        val customerSupportId = customerSupportManager.getCustomerSupportId()

        // Compose email.
        val email = "support-tuner@app.example"
        // The fixed tags at the start of the subject stay the same for every support email.
        val subject = "[tuner][android] Contact support"
        // trimIndent strips the shared leading indentation, so the body's lines start at column
        // zero.
        val body = """
                Information for the support and developers:
                - support_id: $customerSupportId
                
                -----
                Your message here:
                ...
            """.trimIndent()

        // Open email.
        screen!!.sendEmail(
            toEmail = email,
            subject = subject,
            body = body,
        )
    }

    /**
     * Registers the listener before refreshOnAttach, so configuration changes after attach also
     * reach the screen.
     */
    override fun attachScreen(screen: HelpScreen) {

        // Check state.
        if (this.screen != null) {
            // A second attach without a detach fails here, so the listener is never added twice.
            throw IllegalStateException("Screen already attached")
        }

        // Keep reference.
        this.screen = screen

        // Wire event listeners.
        configurationManager.addListener(configurationListener)

        // Update the screen.
        refreshOnAttach()
    }

    /**
     * Works without an attached screen, because it goes through the catalog view manager instead.
     */
    override fun onChordsCatalogClicked() {

        // Show chords catalog.
        guitarChordsCatalogViewManager.show(ChordsCatalogRoute)
    }

    /**
     * Checks for a screen before logging, so no analytics event is sent when the guide cannot
     * open.
     */
    override fun onLearnChordsClicked() {

        // Check state.
        screen
            ?: throw IllegalStateException("screen is null")

        // Send event.
        eventSender.logAdEvent(EntryPoint.LEARN_CHORDS)

        // Open the chords guide.
        screen!!.openChordsGuide()
    }

    // Configuration updated.

    private fun createConfigurationListener() = object : ConfigurationManager.ConfigurationListener {

        // Ignores the configuration it receives; updateScreen rereads the current one from the
        // manager.
        override fun onConfigurationChanged(configuration: Configuration2) {

            // Update the screen.
            updateScreen()
        }
    }

    // Refresh after attaching.

    private fun refreshOnAttach() {
        // Sets the screen's initial toggle state right after attach.
        updateScreen()
    }
}
