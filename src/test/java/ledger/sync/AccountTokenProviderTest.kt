/*
 * Checks AccountTokenProvider against two java.lang.reflect.Proxy objects. One is an
 * AccountManager whose getAccessToken returns a SessionManager. The other is that SessionManager,
 * which answers value with a valid session and refreshState with an unrecoverable one; every other
 * method returns null.
 */
package ledger.sync

import accountkit.AccountManager
import accountkit.SessionManager
import accountkit.SessionManager.SessionState
import ledger.TokenProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.lang.reflect.Proxy

class AccountTokenProviderTest {

    @Test
    fun onlyAValidSessionGivesTheLedgerAToken() {
        val session = Proxy.newProxyInstance(SessionManager::class.java.classLoader, arrayOf(SessionManager::class.java)) { _, method, _ ->
            when (method.name) {
                "value" -> SessionState.SessionValid("abc", 1000, 2000, "Bearer")
                "refreshState" -> SessionState.SessionUnrecoverable("old", 0, 0, "Bearer")
                else -> null
            }
        } as SessionManager
        val accounts = Proxy.newProxyInstance(AccountManager::class.java.classLoader, arrayOf(AccountManager::class.java)) { _, method, _ ->
            if (method.name == "getAccessToken") session else null
        } as AccountManager

        val provider = AccountTokenProvider(accounts)

        // The valid session's token and type become the ledger's access token.
        assertEquals(TokenProvider.AccessToken("abc", "Bearer"), provider.getToken())
        // The session token is null here, while refreshState reports an unrecoverable state.
        assertNull(provider.getSessionToken())
    }
}
