/*
 * Builds the billing module from a GMS, Google-distribution app config and checks that it hands
 * out one cached components graph. It then checks that the graph's store connection, which has no
 * store to reach under Robolectric, ends in `Initialized(false)` with an empty purchase store.
 */
package com.ralvalor.sdk.billingkit

import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import com.ralvalor.sdk.billingkit.BillingComponents.StoreConnection.ConnectionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BillingModuleTest {

    @Test
    fun theGmsGraphBuildsComponentsWhoseStoreConnectionEndsUnavailable() {
        val appConfig = AppConfig.create(
            RuntimeEnvironment.getApplication(), "gcp", "app", "token",
            MobileService.GMS, StoreDistribution.GOOGLE, true
        )
        val module = BillingModule(BillingConfig.Builder().configure { applyTo() }.build(appConfig))
        val components = module.components
        // The second read returns the same instance, so the listener added below attaches to the
        // graph the module keeps.
        assertSame(components, module.components)

        val finished = CountDownLatch(1)
        // Registered before `connect()` so the `Initialized` state cannot pass unseen.
        components.storeConnection.addListener { if (it is ConnectionState.Initialized) finished.countDown() }
        components.storeConnection.connect()
        // Makes up to 50 rounds of idling the main looper and then waiting 100 ms, about 5 s in
        // all. Work posted to the Robolectric main looper runs only when the test idles it, so a
        // bare `await` could stall.
        for (i in 0 until 50) {
            ShadowLooper.idleMainLooper()
            if (finished.await(100, TimeUnit.MILLISECONDS)) break
        }

        // This is checked even if the latch timed out, so a timeout shows up here as the wrong
        // state.
        assertEquals(ConnectionState.Initialized(false), components.storeConnection.status)
        assertTrue(components.purchaseStore.getAll().isEmpty())
    }
}
