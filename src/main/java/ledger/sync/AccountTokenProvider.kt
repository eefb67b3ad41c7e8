/*
 * Exposes the account manager's session as ledger access tokens: both getters read a session state
 * and share one conversion that keeps only a valid session, giving null for anything else.
 */
package ledger.sync

import accountkit.AccountManager
import accountkit.SessionManager
import ledger.TokenProvider

/**
 * TokenProvider backed by an [AccountManager].
 */
class AccountTokenProvider(
    private val accountManager: AccountManager
) : TokenProvider {

    /**
     * Uses refreshState() where getToken uses value(); either way a state that is not SessionValid
     * yields null.
     */
    override fun getSessionToken(): TokenProvider.AccessToken? {
        return toTokenResult(accountManager.accessToken.refreshState())
    }

    override fun getToken(): TokenProvider.AccessToken? {
        return toTokenResult(accountManager.accessToken.value())
    }

    private fun toTokenResult(state: SessionManager.SessionState?): TokenProvider.AccessToken? =
        when (state) {
            is SessionManager.SessionState.SessionValid -> TokenProvider.AccessToken(state.value, state.type)
            else -> null
        }
}
