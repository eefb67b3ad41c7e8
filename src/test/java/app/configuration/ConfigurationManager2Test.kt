/*
 * Checks the preferences-backed configuration manager. A listener added twice is notified only
 * once per update, and the new value is saved so that a fresh manager on the same preferences
 * reads it. Once the listener is removed, updates no longer reach it.
 */
package app.configuration

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ConfigurationManager2Test {

    /**
     * Each call opens the same named preferences, so separate managers share what was saved.
     */
    private fun storage() = SharedPreferencesConfigurationStorage(
        RuntimeEnvironment.getApplication()
            .getSharedPreferences("configuration_storage.name", Context.MODE_PRIVATE)
    )

    @Test
    fun updateNotifiesEachListenerOnceAndPersists() {
        val manager = ConfigurationManager2(storage())
        assertFalse(manager.getConfiguration().isLeftHand)
        val seen = ArrayList<Configuration2>()
        val listener = object : ConfigurationManager.ConfigurationListener {
            override fun onConfigurationChanged(configuration: Configuration2) {
                seen.add(configuration)
            }
        }
        manager.addListener(listener)
        // Adding the same listener again must not double its notices.
        manager.addListener(listener)

        manager.updateConfiguration(Configuration2(true))

        assertEquals(listOf(Configuration2(true)), seen)
        // A second manager reads the saved left-hand setting back from storage.
        assertTrue(ConfigurationManager2(storage()).getConfiguration().isLeftHand)
        manager.removeListener(listener)
        // After removal the update must not reach the listener, so the count stays at one.
        manager.updateConfiguration(Configuration2(false))
        assertEquals(1, seen.size)
    }
}
