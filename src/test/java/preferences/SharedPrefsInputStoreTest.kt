/*
 * Verifies three things about SharedPrefsInputStore. It writes text and image inputs into one
 * SharedPreferences file, and it notifies its listener once per set call. A second store built
 * over the same preferences then sees the persisted values.
 */
package preferences

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPrefsInputStoreTest {

    /**
     * Both stores in the test share this one preferences file, which is how the reload check
     * reaches the values the first store saved.
     */
    private val prefs = RuntimeEnvironment.getApplication()
        .getSharedPreferences("dynamic_screen_screen_input_manager", Context.MODE_PRIVATE)

    @Test
    fun inputsAreSavedReportedAndReadBackByANewStore() {
        val store: InputStore = SharedPrefsInputStore(prefs)
        val changes = mutableListOf<String>()
        store.addListener(object : InputStore.Listener {
            override fun onTextChanged(key: String) { changes += "text:$key" }
            override fun onImageChanged(uri: String) { changes += "image:$uri" }
        })
        store.setTextInput("name", "Ada")
        store.setImageInput("photo", "aGk=")
        store.setImageInput("avatar", "eA==")
        // Setting null still fires a change, and the reloaded store is expected to return null for
        // that key.
        store.setImageInput("avatar", null)

        assertEquals(listOf("text:name", "image:photo", "image:avatar", "image:avatar"), changes)
        val reloaded = SharedPrefsInputStore(prefs)
        assertEquals("Ada", reloaded.getTextInput("name"))
        // textKeys is expected to hold only keys set through setTextInput, so image keys such as
        // photo are absent.
        assertEquals(setOf("name"), reloaded.textKeys)
        assertEquals("aGk=", reloaded.getImageInput("photo"))
        assertNull(reloaded.getImageInput("avatar"))
    }
}
