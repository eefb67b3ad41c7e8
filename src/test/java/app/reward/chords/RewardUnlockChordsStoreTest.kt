/*
 * Tests RewardUnlockChordsStore over its named shared preferences file. Key 0 is open from the
 * start. Other keys open only after unlockChord. Unlocks persist for later instances.
 */
package app.reward.chords

import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RewardUnlockChordsStoreTest {
    private val prefs = RuntimeEnvironment.getApplication()
        .getSharedPreferences("reward_unlock_chord_key_manager.name.preferences", Context.MODE_PRIVATE)

    @Test
    fun onlyTheFirstKeyIsOpenUntilARewardUnlocksAnotherForGood() {
        val store = RewardUnlockChordsStore(prefs)
        assertTrue(store.isChordUnlocked(0))
        assertFalse(store.isChordUnlocked(5))

        store.unlockChord(5)
        // A repeated unlock adds nothing, so the list holds each key once, in order: [0, 5].
        store.unlockChord(5)

        assertEquals(listOf(0, 5), store.unlockedChords.value)
        // A new store over the same preferences reads back the same list.
        assertEquals(listOf(0, 5), RewardUnlockChordsStore(prefs).unlockedChords.value)
    }
}
