/*
 * Builds a real ledger from a minimal config whose token provider returns no tokens, then asks the
 * summary provider for a support id with accounts, session, user and event logger all given as
 * reflective proxies. The logger proxy captures only the custom parameter under the user-report
 * key and parses its string argument as JSON. The report may arrive after getSupportId returns, so
 * the test waits for it. It then expects the returned id, "unknown" for user id and token, and an
 * empty features object.
 */
package app.ledger

import accountkit.AccountManager
import accountkit.AuthApi
import accountkit.SessionManager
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
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class LedgerSummaryProviderImplTest {

    @Test
    fun theSupportIdNamesTheReportSentWithTheInventoryOfAnUnknownUser() {
        val app = RuntimeEnvironment.getApplication()
        val ledger = LedgerFactory(
            LedgerConfig.Builder().build(
                AppConfig.create(app, "gcp", "app", "key", MobileService.GMS, StoreDistribution.GOOGLE, false),
                object : TokenProvider {
                    override fun getToken(): TokenProvider.AccessToken? = null
                    override fun getSessionToken(): TokenProvider.AccessToken? = null
                }
            )
        ).createLedger().initialize()
        // The queue holds one report, so add would throw IllegalStateException if a second
        // matching report came before the first was taken.
        val reports = ArrayBlockingQueue<JSONObject>(1)
        val eventLogger = standIn(EventLogger::class.java) { name, args ->
            if (name == "setCustomParam" && args[0] == "event_kit#customer_support#user_report") reports.add(JSONObject(args[1] as String))
            null
        }
        val session = standIn(SessionManager::class.java) { _, _ -> null }
        val user = standIn(AuthApi::class.java) { _, _ -> null }
        // getAccessToken answers with the session proxy and getUser with the user proxy, and any
        // other method gets null; every call on those two proxies also returns null, from which
        // the test expects the "unknown" fields.
        val accounts = standIn(AccountManager::class.java) { name, _ ->
            when (name) { "getAccessToken" -> session; "getUser" -> user; else -> null }
        }

        val id = LedgerSummaryProviderImpl(accounts, eventLogger, ledger).getSupportId()

        // poll gives null once five seconds pass without a report, and !! then fails the test.
        val report = reports.poll(5, TimeUnit.SECONDS)!!
        assertEquals(id, report.getString("id"))
        assertEquals("unknown", report.getString("mwm_user_id"))
        assertEquals("unknown", report.getString("mwm_access_token"))
        assertEquals(0, report.getJSONObject("inventory").getJSONObject("features").length())
    }

    /**
     * Routes every interface call to answer with the method name; args is null for a method
     * without parameters, so an empty array is passed instead.
     */
    private fun <T> standIn(type: Class<T>, answer: (String, Array<Any?>) -> Any?): T =
        type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args -> answer(method.name, args ?: arrayOf()) })
}
