/*
 * Records, once and for good, that the user was ever premium, as a persisted boolean that is only
 * ever set to true. initialize must run before isWasPremiumOnce is read. It loads the stored flag.
 * If the flag is false, it marks it at once when the user is premium now, or registers a listener
 * that marks it on a later premium change.
 */
package premium

import android.content.SharedPreferences

class UserWasPremiumOnceManager(
    private val userManager: UserManager,
    private val sharedPreferences: SharedPreferences
) : UserWasPremiumOnceStatus {

    private var initialized = false
    private var wasPremiumOnce = false

    private fun getUserManager(): UserManager {
        return userManager
    }

    private fun onUserPremium() {
        markWasPremium()
    }

    private fun markWasPremium() {
        wasPremiumOnce = true
        // Only true is ever written, so nothing here can reset the flag.
        sharedPreferences.edit().putBoolean(PREFERENCE_WAS_PREMIUM_ONCE, true).apply()
    }

    override val isWasPremiumOnce: Boolean
        get() {
            // Reading before initialize throws, which forces callers to initialize first.
            if (!initialized) throw IllegalStateException("Need to initialize UserWasPremiumOnceManager first...")
            return wasPremiumOnce
        }

    override fun initialize() {
        wasPremiumOnce = sharedPreferences.getBoolean(PREFERENCE_WAS_PREMIUM_ONCE, false)
        // Once stored as true, the flag cannot change, so no listener is needed.
        if (wasPremiumOnce) {
            initialized = true
            return
        }
        if (userManager.isPremium) markWasPremium()
        else {
            // Never removed. Each later change while premium rewrites true, which leaves the
            // stored state the same.
            userManager.addListener(object : UserManager.UserListener {
                override fun onChanged() {
                    if (getUserManager().isPremium) onUserPremium()
                }
            })
        }
        initialized = true
    }

    companion object {
        private const val PREFERENCE_WAS_PREMIUM_ONCE = "user_was_premium_once"
    }
}
