package app.reward.chords

import androidx.lifecycle.LiveData

/**
 * Chord keys unlocked by watching a rewarded video.
 */
interface RewardUnlockChordsStoreContract {
    val unlockedChords: LiveData<List<Int>>

    fun isChordUnlocked(chordId: Int): Boolean

    fun unlockChord(chordId: Int)
}
