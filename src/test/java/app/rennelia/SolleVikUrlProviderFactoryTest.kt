/*
 * Checks that SolleVikUrlProviderFactory honours the debug URL system property: when it is set,
 * each endpoint URL the provider returns is that base plus a fixed path.
 */
package app.rennelia

import org.robolectric.RuntimeEnvironment
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
class SolleVikUrlProviderFactoryTest {

    @After
    fun tearDown() = ShadowSystemProperties.reset()

    @Test
    fun theDebugPropertyPointsEveryRequestAtThisMachine() {
        ShadowSystemProperties.override("debug.mwm_dynamic_screen_url", "http://127.0.0.1:8089")
        // The test expects the override to apply with isEnabled = false and the first
        // StoreDistribution value.
        val config = AppConfig.create(
            RuntimeEnvironment.getApplication(), "gcp", "app", "token",
            MobileService.GMS, StoreDistribution.values().first(), isEnabled = false,
        )

        val provider = SolleVikUrlProviderFactory().create(config)

        assertEquals("http://127.0.0.1:8089/dynamic-configuration", provider.dynamicConfigUrl)
        assertEquals("http://127.0.0.1:8089/event", provider.eventUrl)
        assertEquals("http://127.0.0.1:8089/performance-tracking", provider.performanceTrackingUrl)
    }
}
