/*
 * Works out three endpoint URLs once, when the object is built. A non-empty debug system property
 * overrides both base domains; otherwise AppConfig.isEnabled chooses between dev and prod hosts.
 * Fixed paths are then appended to the chosen bases.
 */
package app.rennelia

import app.config2.AppConfig
import app.sysprops.SystemProperties

class RenneLia(baseConfig: AppConfig) : SolleVikUrlProvider {

    private fun getUrls(
        baseConfig: AppConfig
    ): Pair<String, String> {
        val systemPropertyUrl = SystemProperties.getProperty("debug.mwm_dynamic_screen_url")
        if (!systemPropertyUrl.isNullOrEmpty()) {
            return systemPropertyUrl to systemPropertyUrl
        }
        // The first value of the pair serves configuration and performance tracking; the second
        // serves events only.
        return if (baseConfig.isEnabled()) {
            "https://dev.api.dynamic-screen.example" to
                "https://dev.event.asset-manager.example"
        } else {
            "https://prod.api.dynamic-screen.example" to
                "https://prod.event.asset-manager.example"
        }
    }

    override val dynamicConfigUrl: String
    override val eventUrl: String

    override val performanceTrackingUrl: String

    /**
     * The three vals have no initializers, so each must be assigned exactly once here.
     */
    init {
        val (domainUrl, eventDomainUrl) = getUrls(baseConfig)

        eventUrl = "$eventDomainUrl/event"

        dynamicConfigUrl = "$domainUrl/dynamic-configuration"

        performanceTrackingUrl = "$domainUrl/performance-tracking"
    }
}
