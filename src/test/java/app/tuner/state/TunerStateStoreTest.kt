/*
 * Checks TunerStateStore over the tuner_manual_mode.preferences file. The two first-time flags
 * start true, are cleared one at a time by their consume calls, and stay cleared for a new store
 * over the same preferences. Tuner visibility and the selected string are held only in memory and
 * reset in a new store.
 */
package app.tuner.state

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The tuner screen's state as the presenter reads it (SelectTunerConfigManager). */
@RunWith(RobolectricTestRunner::class)
class TunerStateStoreTest {
    private val prefs = RuntimeEnvironment.getApplication()
        .getSharedPreferences("tuner_manual_mode.preferences", Context.MODE_PRIVATE)

    @Test
    fun firstTimeHintsShowUntilConsumedAndStayConsumedForLaterStores() {
        val store: SelectTunerConfigManager = TunerStateStore(prefs)
        assertTrue(store.stringPlayedFirstTime.value!!)
        assertTrue(store.manualModeFirstTime.value!!)

        store.consumeStringPlayedFirstTime()
        assertFalse(store.stringPlayedFirstTime.value!!)
        // Consuming one hint leaves the other untouched.
        assertTrue(store.manualModeFirstTime.value!!)

        store.consumeManualModeFirstTime()
        val later = TunerStateStore(prefs)
        assertFalse(later.stringPlayedFirstTime.value!!)
        assertFalse(later.manualModeFirstTime.value!!)
    }

    @Test
    fun selectionAndTunerSwitchLiveInMemoryOnly() {
        val store = TunerStateStore(prefs)
        store.setTunerVisible(false)
        store.setSelectedString(app.music.Tone(0, 45, 110f, "A"))
        assertEquals("A", store.selectedString.value!!.name)

        val later = TunerStateStore(prefs)
        // A new store starts with the tuner visible and no string selected, whatever the previous
        // store held.
        assertTrue(later.tunerVisible.value!!)
        assertEquals(null, later.selectedString.value)
    }
}
