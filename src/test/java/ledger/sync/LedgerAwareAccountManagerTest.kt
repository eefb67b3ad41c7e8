/*
 * Checks that LedgerAwareAccountManager signs the user out through the wrapped AccountManager, and
 * that once the store connection has initialized it also calls the ledger's disconnect, recorded
 * as refresh. The store is a real BillingModule. The account manager, its user and the ledger are
 * built on java.lang.reflect.Proxy, and they record their calls in one list, so the expected list
 * also fixes the order of the calls.
 */
package ledger.sync

import accountkit.AccountManager
import accountkit.AuthApi
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import com.ralvalor.sdk.billingkit.BillingComponents.StoreConnection.ConnectionState
import com.ralvalor.sdk.billingkit.BillingConfig
import com.ralvalor.sdk.billingkit.BillingModule
import ledger.Ledger
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class LedgerAwareAccountManagerTest {

    private val calls = mutableListOf<String>()

    @Test
    fun signingOutWithoutPurchasesRefreshesTheLedgerOnceTheStoreHasAnswered() {
        val config = AppConfig.create(
            RuntimeEnvironment.getApplication(), "gcp", "app", "key",
            MobileService.GMS, StoreDistribution.GOOGLE, true
        )
        val store = BillingModule(BillingConfig.Builder().build(config)).components
        // Everything is delegated to a proxy that answers null, except consumable, fixed at
        // INITIALIZED, and disconnect.
        val ledger = object : Ledger by standIn(Ledger::class.java) {
            override val consumable = Ledger.LedgerState.INITIALIZED
            override fun disconnect() { calls.add("refresh") }
        }
        // Every method of the user records signOut, so any call on it shows in the list.
        val user = standIn(AuthApi::class.java) { calls.add("signOut") }
        // Every method of the wrapped account manager returns the recording user.
        val accounts = LedgerAwareAccountManager(standIn(AccountManager::class.java) { user }, store, ledger)

        // Signed out before the store connects: only the sign-out itself is expected.
        accounts.user.signOut()
        store.storeConnection.connect()
        // Up to 50 rounds of idling the main looper and sleeping 20 ms, until the connection
        // reports Initialized.
        for (i in 0 until 50) {
            if (store.storeConnection.status is ConnectionState.Initialized) break
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        // This second sign-out comes after the store has answered and adds the refresh.
        accounts.user.signOut()

        // Only the second sign-out is followed by a refresh.
        assertEquals(listOf("signOut", "signOut", "refresh"), calls)
    }

    /**
     * Every method of the proxy answers with answer(), null by default; type.cast returns the
     * proxy as T.
     */
    private fun <T> standIn(type: Class<T>, answer: () -> Any? = { null }): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, _, _ -> answer() })
}
