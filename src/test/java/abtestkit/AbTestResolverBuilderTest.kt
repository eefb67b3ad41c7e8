/*
 * Checks that the A/B group drawn for an installation stays stable. One builder made from the
 * config yields a group in 0..1.
 */
package abtestkit

import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AbTestResolverBuilderTest {
    @Test
    fun theInstallationKeepsItsDrawnGroupOnEveryStart() {
        val app = RuntimeEnvironment.getApplication()
        val config = AppConfig.create(app, "gcp", "app.id", "token", MobileService.GMS, StoreDistribution.GOOGLE, false)

        val first = AbTestResolverBuilder(config, 1).abTestResolver.group

        assertTrue(first in 0..1)
        // Five fresh builders from the same config and argument must each report that same group,
        // so the draw is not repeated on each start.
        repeat(5) { assertEquals(first, AbTestResolverBuilder(config, 1).abTestResolver.group) }
    }
}
