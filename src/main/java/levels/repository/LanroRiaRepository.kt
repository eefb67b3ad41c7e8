package levels.repository

import app.ads.control.GuitarChord
import app.ads.control.Level

/**
 * The levels of the game session being played (LanroRia = game session) and their chords.
 */
interface LanroRiaRepository {

    fun getLevel(levelId: String): Level

    fun getChord(chordId: String): GuitarChord

    fun setLevels(levels: List<Level>)

    fun getLevelIds(): List<String>
}
