package app.chords.games

import app.ads.control.Level
import app.tuner.data.AldaTraGroup

/**
 * The chord games' groups and levels (AldaTra = chord group, BrilaTra = level), their lock state
 * and the scores played so far.
 */
interface AldaTraManager {

    interface ChordsChangeListener {
        fun onDataChanged()
    }

    fun addChangeListener(listener: ChordsChangeListener)

    fun removeChangeListener(listener: ChordsChangeListener)

    fun getChords(): List<AldaTraGroup>

    fun getChordGroup(groupId: String): AldaTraGroup

    fun getLevels(groupId: String): List<Level>

    fun isLocked(level: Level): Boolean

    fun isUnlocked(group: AldaTraGroup): Boolean

    fun isUnlocked(level: Level): Boolean

    fun getUnlockedCount(groupId: String): Int

    fun getTotalCount(groupId: String): Int

    fun getPlayedCount(levelId: String): Float
}
