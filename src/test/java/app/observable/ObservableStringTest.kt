/*
 * Exercises ObservableString through the AldaTraCurrentStateManager interface: after a
 * setChordGroup that changes the key, each registered listener can read the new
 * currentChordListKey, and a removed listener hears nothing more.
 */
package app.observable

import org.junit.Assert.assertEquals
import org.junit.Test

class ObservableStringTest {

    @Test
    fun listenersHearEachChangeOfTheChosenChordList() {
        val state: AldaTraCurrentStateManager = ObservableString()
        val heard = mutableListOf<String?>()
        val listener = object : AldaTraCurrentStateManager.ChangeListener {
            override fun onChanged() { heard += state.currentChordListKey }
        }
        state.addChangeListener(listener)
        state.addChangeListener(listener)
        state.setChordGroup("open_chords")
        state.setChordGroup("open_chords")
        state.setChordGroup("barre_chords")
        state.removeChangeListener(listener)
        state.setChordGroup("power_chords")

        // The listener was added twice and "open_chords" was set twice, yet the value appears
        // once. So the test expects a duplicate registration to collapse and an unchanged value to
        // notify nobody.
        assertEquals(listOf("open_chords", "barre_chords"), heard)
        assertEquals("power_chords", state.currentChordListKey)
    }
}
