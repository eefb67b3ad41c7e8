package auth2

import accountkit.AuthApi
import accountkit.ConflictResolver

/** Signs in with a Google account and connects it to the account kit. */
interface GoogleSignInHelper {
    fun signIn(userConflictResolution: (ConflictResolver) -> Unit): AuthApi.ProviderAuthResult
}
