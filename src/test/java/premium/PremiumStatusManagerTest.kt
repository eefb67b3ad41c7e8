/*
 * Drives PremiumStatusManager through a real ledger. A premium feature entry is seeded into the
 * account-kit preferences, the ledger is initialized, and the test polls until its consumable
 * state is INITIALIZED. AccountManager and BottomTabNotificationManager are proxies whose every
 * call returns null, and the add-on state holder's clock always reads 0. The user is expected to
 * start non-premium and then turn premium with exactly one listener notification.
 */
package premium

import accountkit.AccountManager
import addons.state.AddOnStateHolder
import android.content.Context
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import app.tabnotification.BottomTabNotificationManager
import com.ralvalor.android.apps.guitartuner.gift.GiftManagerImpl
import ledger.Ledger
import ledger.LedgerConfig
import ledger.LedgerFactory
import ledger.TokenProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class PremiumStatusManagerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun aPremiumFeatureInTheLedgerMakesTheUserPremiumAndTellsTheListeners() {
        // The stored set holds JSON objects keyed by feature_id. commit writes synchronously, so
        // the entry exists before the ledger reads storage.
        app.getSharedPreferences("account-kit_storage", Context.MODE_PRIVATE).edit()
            .putStringSet("features", setOf("""{"feature_id":"tuner_guitar.features.premium"}""")).commit()
        // The token provider answers null for both the access token and the session token.
        val ledger = LedgerFactory(
            LedgerConfig.Builder().build(
                AppConfig.create(app, "gcp", "app", "key", MobileService.GMS, StoreDistribution.GOOGLE, false),
                object : TokenProvider {
                    override fun getToken(): TokenProvider.AccessToken? = null
                    override fun getSessionToken(): TokenProvider.AccessToken? = null
                }
            )
        ).createLedger()
        val manager = PremiumStatusManager(
            standIn(AccountManager::class.java), GiftManagerImpl(app),
            AddOnStateHolder(object : AddOnStateHolder.TimeProvider { override fun getTimeMillis() = 0L }),
            ledger, standIn(BottomTabNotificationManager::class.java)
        )
        var changes = 0
        manager.addListener(object : UserManager.UserListener { override fun onChanged() { changes++ } })
        assertFalse(manager.isPremium)

        ledger.initialize()
        // Polls at most 100 times with a 20 ms sleep, about 2 s of wall time, idling the main
        // looper each round so posted callbacks run. The loop ends early once the state is
        // INITIALIZED; if that never happens, the assertions below fail.
        for (i in 0 until 100) {
            if (ledger.consumable == Ledger.LedgerState.INITIALIZED) break
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }

        assertTrue(manager.isPremium)
        assertEquals(1, changes)
    }

    /**
     * Returns a java.lang.reflect.Proxy of the interface whose every method returns null. A method
     * with a primitive return type would throw when called on it.
     */
    private fun <T> standIn(type: Class<T>): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, _ -> null })
}
