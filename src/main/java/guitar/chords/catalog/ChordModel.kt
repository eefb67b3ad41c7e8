/*
 * Pairs a chord key with whether it may be opened, with value equality, so models with the same
 * key and flag compare equal.
 */
package guitar.chords.catalog

import app.music.ChordKey

class ChordModel(val chordKey: ChordKey, val isUnlocked: Boolean) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChordModel) return false

        if (chordKey != other.chordKey) return false
        if (isUnlocked != other.isUnlocked) return false

        return true
    }

    override fun hashCode(): Int {
        var result = chordKey.hashCode()
        // Mixes both fields that equals compares, so equal models always share a hash.
        result = 31 * result + isUnlocked.hashCode()
        return result
    }

    override fun toString() =
        "ChordModel(chordKey=$chordKey, isUnlocked=$isUnlocked)"

}
