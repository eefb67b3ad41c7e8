package app.account

import accountkit.AuthApi
import accountkit.ConflictResolver

/** Signs in with a Facebook account and connects it to the account kit. */
interface FacebookSignInHelper {
    fun signIn(userConflictResolution: (ConflictResolver) -> Unit): AuthApi.ProviderAuthResult
}
