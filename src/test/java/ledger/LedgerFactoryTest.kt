/*
 * Builds a ledger through LedgerFactory with a token provider that has no tokens. It seeds the
 * account-kit_storage preferences with one stored feature and checks that initialize loads it. A
 * LedgerCallback records the consumable state each time it succeeds. The loop idles the main
 * looper until the state reaches INITIALIZED, for about two seconds at most.
 */
package ledger

import android.content.Context
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LedgerFactoryTest {

    private val app = RuntimeEnvironment.getApplication()
    private val ledger = LedgerFactory(
        LedgerConfig.Builder().build(
            AppConfig.create(app, "gcp", "app", "key", MobileService.GMS, StoreDistribution.GOOGLE, false),
            object : TokenProvider {
                override fun getToken(): TokenProvider.AccessToken? = null
                override fun getSessionToken(): TokenProvider.AccessToken? = null
            }
        )
    ).createLedger()

    @Test
    fun initializeLoadsTheAccountKitV1FeaturesOnceAndReportsTheStateChanges() {
        // commit writes synchronously, so the entry is stored before initialize runs.
        app.getSharedPreferences("account-kit_storage", Context.MODE_PRIVATE).edit()
            .putStringSet("features", setOf("""{"feature_id":"tuner_guitar.features.premium"}""")).commit()
        val states = mutableListOf<Ledger.LedgerState>()
        ledger.withFeature(object : Ledger.LedgerCallback() {
            override fun onSuccess() { states.add(ledger.consumable) }
        })
        // Reading the inventory before initialization throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { ledger.inventory }

        ledger.initialize()
        // Up to 100 rounds of 20 ms. The main looper is idled each round so that work posted to it
        // runs under Robolectric.
        for (i in 0 until 100) {
            if (ledger.consumable == Ledger.LedgerState.INITIALIZED) break
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }

        // The callback ran twice, once as initialization began and once when it finished.
        assertEquals(listOf(Ledger.LedgerState.INITIALIZING, Ledger.LedgerState.INITIALIZED), states)
        // The stored entry only names the feature id; the expected feature also carries key and
        // ANDROID.
        assertEquals(
            listOf(LedgerFeature("key", Ledger.Platform.ANDROID, "tuner_guitar.features.premium")),
            ledger.inventory!!.features
        )
    }
}
