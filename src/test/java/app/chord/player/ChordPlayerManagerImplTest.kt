/*
 * Checks the engine calls ChordPlayerManagerImpl makes to play one chord, recorded in order by a
 * dynamic proxy of TunerController.
 */
package app.chord.player

import app.music.Chord
import app.music.TunerController
import org.junit.Assert.assertEquals
import org.junit.Test
import java.lang.reflect.Proxy

class ChordPlayerManagerImplTest {
    @Test
    fun playingAChordStopsTheLastOneThenPlaysEachFrettedString() {
        val calls = mutableListOf<String>()
        val engine = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TunerController::class.java)) { _, m, args ->
            calls += m.name + (args?.joinToString(",", "(", ")") ?: ""); null
        } as TunerController

        // After a single stop, the five non-zero note values go to setTempo in string order; the
        // note value 0 gets no call, while fret 0 on strings with note values 55 and 64 still
        // plays.
        ChordPlayerManagerImpl(engine).playChord(Chord(1, "C", listOf(0, 48, 52, 55, 60, 64), listOf(0, 3, 2, 0, 1, 0)))

        assertEquals(listOf("stop", "setTempo(48)", "setTempo(52)", "setTempo(55)", "setTempo(60)", "setTempo(64)"), calls)
    }
}
