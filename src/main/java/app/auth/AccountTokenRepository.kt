package app.auth

/** Stores the account token and tells listeners of each change (null once cleared). */
interface AccountTokenRepository {
    fun getToken(): StoredAccountToken?

    fun saveToken(accountToken: StoredAccountToken)

    fun clear()

    fun addListener(listener: AccountTokenListener)

    interface AccountTokenListener {
        fun onAccountTokenChanged(accountToken: StoredAccountToken?)
    }
}
