/*
 * Tracks which tuning indexes are unlocked for guitar, bass and ukulele, keeping one in-memory
 * list per instrument that mirrors a comma-separated string in preferences. The lists are filled
 * once at construction. unlock appends and rewrites the whole string, and getUnlocked returns the
 * live list, so callers see later unlocks. Both methods reject chromatic.
 */
package tuning

import android.content.SharedPreferences
import app.music.InstrumentType

class UnlockedTuningStore(private val preferences: SharedPreferences) :
    RewardUnlockedTuningManager {
    private val guitarUnlocked = mutableListOf<Int>()
    private val ukuleleUnlocked = mutableListOf<Int>()
    private val bassUnlocked = mutableListOf<Int>()

    private val unlockedByInstrument = mapOf(
        InstrumentType.CLASSICAL_GUITAR to guitarUnlocked,
        InstrumentType.UKULELE to ukuleleUnlocked,
        InstrumentType.ELECTRIC_BASS to bassUnlocked
    )

    /**
     * Must stay below the list fields, because initializers run in declaration order; moving it up
     * would call loadUnlocked before the lists exist.
     */
    init {
        loadUnlocked()
    }

    private fun unlockGuitar(index: Int) {
        // A repeated index returns before any write. Otherwise the full list is saved
        // asynchronously with apply, so a stored "0" plus index 3 becomes "0,3".
        if (index in guitarUnlocked) {
            return
        }
        this.guitarUnlocked.add(index)
        preferences.edit().putString(
            KEY_UNLOCKED_TUNING_GUITAR,
            joinIds(this.guitarUnlocked)
        ).apply()
    }

    /**
     * Same steps as unlockGuitar, under the bass key.
     */
    private fun unlockBass(index: Int) {
        if (index in bassUnlocked) {
            return
        }
        this.bassUnlocked.add(index)
        preferences.edit().putString(
            KEY_UNLOCKED_TUNING_BASS,
            joinIds(this.bassUnlocked)
        ).apply()
    }

    /**
     * Same steps as unlockGuitar, under the ukulele key.
     */
    private fun unlockUkulele(index: Int) {
        if (index in ukuleleUnlocked) {
            return
        }
        this.ukuleleUnlocked.add(index)
        preferences.edit().putString(
            KEY_UNLOCKED_TUNING_UKULELE,
            joinIds(this.ukuleleUnlocked)
        ).apply()
    }

    private fun loadUnlocked() {
        // A missing key defaults to "0", so index 0 counts as unlocked for each instrument before
        // anything is stored.
        guitarUnlocked.clear()
        guitarUnlocked.addAll(
            parseIds(
                preferences.getString(KEY_UNLOCKED_TUNING_GUITAR, "0")!!
            )
        )
        bassUnlocked.clear()
        bassUnlocked.addAll(
            parseIds(
                preferences.getString(KEY_UNLOCKED_TUNING_BASS, "0")!!
            )
        )
        ukuleleUnlocked.clear()
        ukuleleUnlocked.addAll(
            parseIds(
                preferences.getString(KEY_UNLOCKED_TUNING_UKULELE, "0")!!
            )
        )
    }

    override fun unlock(instrument: InstrumentType, index: Int) {
        when (instrument) {
            InstrumentType.CHROMATIC -> throw IllegalArgumentException("tuning instrument cannot be chromatic")
            InstrumentType.CLASSICAL_GUITAR -> unlockGuitar(index)
            InstrumentType.ELECTRIC_BASS -> unlockBass(index)
            InstrumentType.UKULELE -> unlockUkulele(index)
        }
    }

    /**
     * Returns the same list object that the store mutates, not a copy.
     */
    override fun getUnlocked(instrument: InstrumentType): List<Int> =
        when (instrument) {
            InstrumentType.CHROMATIC -> throw IllegalArgumentException("tuning instrument cannot be chromatic")
            InstrumentType.CLASSICAL_GUITAR -> guitarUnlocked
            InstrumentType.ELECTRIC_BASS -> bassUnlocked
            InstrumentType.UKULELE -> ukuleleUnlocked
        }

    /**
     * Any piece that is not an integer makes toInt throw NumberFormatException, so loadUnlocked
     * fails on a malformed stored value.
     */
    private fun parseIds(ids: String) = ids.split(",").map { it.toInt() }

    private fun joinIds(ids: List<Int>): String {
        return ids.joinToString(",")
    }

    companion object {
        private const val KEY_UNLOCKED_TUNING_GUITAR = "reward_video_tuning_unlocked_manager.key.unlocked_tuning_guitar"
        private const val KEY_UNLOCKED_TUNING_BASS = "reward_video_tuning_unlocked_manager.key.unlocked_tuning_bass"
        private const val KEY_UNLOCKED_TUNING_UKULELE = "reward_video_tuning_unlocked_manager.key.unlocked_tuning_ukulele"
    }
}
