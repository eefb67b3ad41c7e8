/*
 * Builds a GoogleAuthProvider from the application, server client id and account manager, and
 * exposes it as delegate.
 */
package auth2

import accountkit.AccountManager
import android.app.Application
import app.auth.google.GoogleAuthProvider

class AuthComponent(
    application: Application,
    serverClientId: String,
    accountManager: AccountManager,
) {
    val delegate : GoogleSignInHelper = GoogleAuthProvider(application,serverClientId,accountManager)
}
