/*
 * Builds one FacebookSignInHelperImpl from the application and account manager at construction and
 * returns that same instance from getFeedbackManager.
 */
package app.account

import accountkit.AccountManager
import app.facebook.FacebookSignInHelperImpl
import android.app.Application

class AccountSupportComponent(
    application: Application,
    private val accountManager: AccountManager
) {

    private val feedbackManager = FacebookSignInHelperImpl(
        application = application,
        accountManager = accountManager
    )

    fun getFeedbackManager(): FacebookSignInHelper {
        return feedbackManager
    }
}
