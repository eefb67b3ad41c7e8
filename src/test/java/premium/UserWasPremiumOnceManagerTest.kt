/*
 * Checks that UserWasPremiumOnceManager, once initialized, follows a UserManager and records in
 * SharedPreferences that the user became premium. A later manager over a free user is expected to
 * still report it. Reading the flag before initialize is expected to throw IllegalStateException.
 */
package premium

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class UserWasPremiumOnceManagerTest {

    private class User(override var isPremium: Boolean) : UserManager {
        val listeners = ArrayList<UserManager.UserListener>()
        override fun addListener(userListener: UserManager.UserListener) { listeners.add(userListener) }
        override fun removeListener(userListener: UserManager.UserListener) { listeners.remove(userListener) }
    }

    private val prefs = RuntimeEnvironment.getApplication()
        .getSharedPreferences("user_was_premium_once", Context.MODE_PRIVATE)

    @Test
    fun becomingPremiumIsRememberedForGood() {
        val user = User(false)
        val manager = UserWasPremiumOnceManager(user, prefs)
        manager.initialize()
        assertFalse(manager.isWasPremiumOnce)

        user.isPremium = true
        // The local User has no change method, so the test sets isPremium and calls each listener
        // itself. This only reaches the manager if initialize registered it as a listener.
        user.listeners.forEach { it.onChanged() }
        assertTrue(manager.isWasPremiumOnce)

        // A fresh free User shows that the answer comes from the preferences, not from the current
        // status.
        val later = UserWasPremiumOnceManager(User(false), prefs)
        later.initialize()
        assertTrue(later.isWasPremiumOnce)
    }

    @Test(expected = IllegalStateException::class)
    fun readingBeforeInitializeFails() {
        // The user is premium, yet the read is still expected to fail, so the check depends on
        // initialize and not on the status.
        UserWasPremiumOnceManager(User(true), prefs).isWasPremiumOnce
    }
}
