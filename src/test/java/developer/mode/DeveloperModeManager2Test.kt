/*
 * Checks that `DeveloperModeManager2` keeps the developer flag in the "developer_mode_manager"
 * preferences, shows a message through its `MessageSink`, and notifies listeners only when a value
 * changes.
 */
package developer.mode

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DeveloperModeManager2Test {

    @Test
    fun enablingPersistsShowsAMessageAndNotifiesOnlyOnChange() {
        val context = RuntimeEnvironment.getApplication()
        val preferences = context.getSharedPreferences("developer_mode_manager", Context.MODE_PRIVATE)
        val messages = ArrayList<String>()
        val manager = DeveloperModeManager2(preferences, object : app.toast.MessageSink {
            override fun show(message: String) { messages.add(message) }
        })
        var changes = 0
        manager.addListener(object : DeveloperModeManager.DeveloperModeListener {
            override fun onChanged() { changes++ }
        })

        manager.setDeveloperEnabled(true)
        // Setting the same value again adds no message and no change event.
        manager.setDeveloperEnabled(true)
        // This also adds neither a message nor a change, as the counts below show.
        manager.setSessionEnabled(false)

        assertEquals(listOf("Developer mode enabled"), messages)
        assertEquals(1, changes)
        // A new manager on the same preferences reads the flag back, showing it was stored.
        assertTrue(DeveloperModeManager2(preferences, app.toast.ToastMessageSink(context)).isDeveloperModeEnabled)
    }
}
