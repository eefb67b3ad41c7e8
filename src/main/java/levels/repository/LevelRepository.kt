/*
 * Holds levels in memory, keyed by id, with a separate list that keeps the order in which they
 * were supplied. setLevels replaces all contents, and the getters read from that snapshot.
 */
package levels.repository

import app.ads.control.GuitarChord
import app.ads.control.Level

class LevelRepository : LanroRiaRepository {

    private val levelsById = HashMap<String, Level>()
    private val levelIds = ArrayList<String>()

    override fun getLevel(levelId: String): Level {
        // getValue throws NoSuchElementException for an unknown id.
        return levelsById.getValue(levelId)
    }

    override fun getChord(chordId: String): GuitarChord {
        // Linear scan over every level's chords that returns the first chord whose id matches, and
        // throws IllegalStateException when none matches.
        levelsById.values.forEach { level ->
            level.initialChordIdToChord.values.forEach { chord ->
                if (chord.id == chordId) {
                    return chord
                }
            }
        }
        throw IllegalStateException("Game chord not found for id: $chordId")
    }

    override fun setLevels(levels: List<Level>) {
        levelIds.clear()
        levelsById.clear()
        levels.forEach { level ->
            val id = level.id
            levelIds.add(id)
            // With duplicate ids the list keeps both entries while the map keeps only the last
            // level.
            levelsById[id] = level
        }
    }

    override fun getLevelIds(): List<String> {
        // Returns a copy, so callers cannot change the stored order.
        return ArrayList(levelIds)
    }
}
