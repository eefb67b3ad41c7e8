/*
 * Keeps reward-unlocked chord ids as a comma-separated string in shared preferences and exposes
 * them as LiveData. The list is read once at construction. unlockChord updates the LiveData first
 * and then persists the joined string. With nothing stored, the default "0" makes chord 0 unlocked
 * from the start.
 */
package app.reward.chords

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

internal class RewardUnlockChordsStore(
    private val preferences: SharedPreferences
) : RewardUnlockChordsStoreContract {

    companion object {
        private const val KEY_UNLOCKED_CHORDS = "reward_unlock_chord_key_manager.key.unlocked_chords_key"
    }

    private val unlockedChordsData: MutableLiveData<List<Int>> = MutableLiveData(loadUnlockedChords())

    override val unlockedChords: LiveData<List<Int>>
        get() = unlockedChordsData

    private fun loadUnlockedChords(): List<Int> {
        val value = preferences.getString(KEY_UNLOCKED_CHORDS, "0")!!
        return parseChordIds(value)
    }

    private fun parseChordIds(value: String): List<Int> {
        // Example: "0,3,7" gives [0, 3, 7]; a token that is not an integer throws
        // NumberFormatException.
        val ids = value.split(",").map { token -> token.toInt() }
        return ids
    }

    private fun joinChordIds(ids: List<Int>): String {
        return ids.joinToString(",")
    }

    override fun isChordUnlocked(chordId: Int): Boolean {
        val ids = unlockedChordsData.value!!
        return ids.contains(chordId)
    }

    /**
     * An id already present returns early, so the list stays free of duplicates and nothing is
     * written.
     */
    override fun unlockChord(chordId: Int) {
        val current = unlockedChordsData.value!!.toMutableList()
        if (current.contains(chordId)) {
            return
        }
        current.add(chordId)
        // setValue on MutableLiveData must run on the main thread.
        unlockedChordsData.value = current
        preferences
            .edit()
            .putString(KEY_UNLOCKED_CHORDS, joinChordIds(current))
            .apply()
    }
}
