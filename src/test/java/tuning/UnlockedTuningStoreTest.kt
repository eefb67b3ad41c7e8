/*
 * Checks UnlockedTuningStore through RewardUnlockedTuningManager. Unlocks are stored per
 * instrument in SharedPreferences, a repeated unlock is kept once, and each list starts with 0.
 */
package tuning

import android.content.Context
import app.music.InstrumentType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UnlockedTuningStoreTest {
    private val prefs = RuntimeEnvironment.getApplication()
        .getSharedPreferences("reward_video_tuning_unlocked_manager.name.preferences", Context.MODE_PRIVATE)

    @Test
    fun eachInstrumentKeepsItsOwnUnlockedTunings() {
        val store: RewardUnlockedTuningManager = UnlockedTuningStore(prefs)
        store.unlock(InstrumentType.UKULELE, 3)
        // The repeated unlock must not add a second 3.
        store.unlock(InstrumentType.UKULELE, 3)

        // A new store over the same preferences shows that the unlock was written, not only held
        // in memory.
        val reloaded = UnlockedTuningStore(prefs)
        assertEquals(listOf(0, 3), reloaded.getUnlocked(InstrumentType.UKULELE))
        assertEquals(listOf(0), reloaded.getUnlocked(InstrumentType.CLASSICAL_GUITAR))
        // Unlocking for CHROMATIC is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { reloaded.unlock(InstrumentType.CHROMATIC, 1) }
    }
}
