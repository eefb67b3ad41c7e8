/*
 * Builds UserWasPremiumOnceManager from the service locator's clockProvider, used as the
 * UserManager, and a private preferences file.
 */
package premium

import android.content.Context
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

class UserWasPremiumOnceManagerFactory {
    fun create(): UserWasPremiumOnceStatus {
        val appContext = AppServiceLocator.applicationContext
        val userManager = AppServiceLocator.clockProvider
        val sharedPreferences = appContext.getSharedPreferences(
            PREFERENCE_WAS_PREMIUM_ONCE,
            Context.MODE_PRIVATE
        )
        return UserWasPremiumOnceManager(userManager, sharedPreferences)
    }

    companion object {
        /**
         * Used as the file name here. It has the same value as the manager's key, so the file and
         * its only key share one name.
         */
        private const val PREFERENCE_WAS_PREMIUM_ONCE = "user_was_premium_once"
    }
}
