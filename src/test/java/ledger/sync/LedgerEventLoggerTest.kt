/*
 * Attaches LedgerEventLogger to a ledger whose token provider has no tokens, and checks the custom
 * params logged when a refresh runs. The EventLogger is a proxy that records each setCustomParam
 * name, with its second argument parsed as JSON, and returns null for every call. After
 * initialize, disconnect starts the refresh. The refresh should log a started param and then a
 * failed one that carries the no-token message.
 */
package ledger.sync

import app.attribution.EventLogger
import app.config2.AppConfig
import app.distribution.StoreDistribution
import app.mobile.MobileService
import ledger.LedgerConfig
import ledger.LedgerFactory
import ledger.TokenProvider
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class LedgerEventLoggerTest {

    @Test
    fun aRefreshWithoutTokenIsLoggedAsStartedThenFailed() {
        val app = RuntimeEnvironment.getApplication()
        val ledger = LedgerFactory(
            LedgerConfig.Builder().build(
                AppConfig.create(app, "gcp", "app", "key", MobileService.GMS, StoreDistribution.GOOGLE, false),
                object : TokenProvider {
                    override fun getToken(): TokenProvider.AccessToken? = null
                    override fun getSessionToken(): TokenProvider.AccessToken? = null
                }
            )
        ).createLedger()
        // Thread-safe list, as the ledger may log from another thread while the test polls.
        val params = CopyOnWriteArrayList<Pair<String, JSONObject>>()
        val eventLogger = Proxy.newProxyInstance(EventLogger::class.java.classLoader, arrayOf(EventLogger::class.java)) { _, method, args ->
            if (method.name == "setCustomParam") params.add(args[0] as String to JSONObject(args[1] as String))
            null
        } as EventLogger
        LedgerEventLogger.attach(eventLogger, ledger)

        ledger.initialize()
        ledger.disconnect()
        // Polls up to 100 times, 20 ms apart, until two params have arrived.
        for (i in 0 until 100) {
            if (params.size >= 2) break
            Thread.sleep(20)
        }

        // Exactly these two names in this order, so initialize itself is expected to log none.
        assertEquals(
            listOf("ledger_kit#sdk#refresh_inventory_operation_started_3", "ledger_kit#sdk#refresh_inventory_operation_failed_3"),
            params.map { it.first }
        )
        // The failed param's JSON carries the error text for the missing token.
        assertEquals("No token", params[1].second.getString("sdk_error_message"))
    }
}
