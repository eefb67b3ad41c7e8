package app.account

import accountkit.AccountManager
import accountsupport.FacebookSignInHelper
import android.app.Application

class AccountSupportComponent(
    application: Application,
    private val accountManager: AccountManager
) {

    /**
     * Created once with the component. getFeedbackManager always returns this same instance.
     */
    private val feedbackManager = FacebookSignInHelper(
        application = application,
        accountManager = accountManager
    )

    fun getFeedbackManager(): FeedbackManager {
        return feedbackManager
    }
}
