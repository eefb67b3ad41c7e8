/*
 * Loads the bundled tone, tuning and chord resources through the real repositories, then checks
 * how the loaders fail. Tones cover MIDI 0 through 127 in order, so a tone's index is its MIDI
 * number, and standard tunings are compared as MIDI number lists. A missing asset fails with
 * IOException, and incomplete tuning JSON with JSONException or
 * UninitializedPropertyAccessException.
 */
package app.music

import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class LoadersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun bundledTonesTuningsAndChordsLoad() {
        val tones = ToneRepositoryImpl(app).getItems()
        assertEquals((0..127).toList(), tones.map { it.midiNumber })
        // Index 69 is MIDI A4, which the file tunes to 440 Hz.
        assertEquals(440f, tones[69].freq)

        val catalog = InstrumentCatalogProviderImpl(app, tones).catalog
        fun midi(tuning: InstrumentTuning) = tuning.standardTuning.tones.map { it.midiNumber }
        // Guitar E2 A2 D3 G3 B3 E4 gives 40 to 64; bass is an octave under the lowest four guitar
        // strings, and ukulele starts on high G at 67.
        assertEquals(listOf(40, 45, 50, 55, 59, 64), midi(catalog.guitar))
        assertEquals(listOf(28, 33, 38, 43), midi(catalog.electricBass))
        assertEquals(listOf(67, 60, 64, 69), midi(catalog.ukulele))

        val chords = ChordRepositoryImpl(app)
        val aMinor = TunerController.MusicKey.A_MINOR.offset!!
        assertEquals("Am", chords.getChord(aMinor).suffix)
        assertEquals("A", chords.getLesson(aMinor).name)
    }

    @Test
    fun missingOrMalformedFilesFailTheLoad() {
        val tones = ToneLoader.loadTones(app, "tones-config.json")
        assertThrows(IOException::class.java) { ToneLoader.loadTones(app, "missing.json") }
        // Without standardTuningId parsing fails on the missing key; with the id but no tunings
        // the standard tuning is never assigned, so reading that lateinit property throws
        // UninitializedPropertyAccessException.
        assertThrows(JSONException::class.java) { InstrumentTuningLoader.parseTuning("{\"allTunings\":[]}", tones) }
        val noStandard = "{\"standardTuningId\":0,\"allTunings\":[],\"allCategories\":[]}"
        assertThrows(UninitializedPropertyAccessException::class.java) {
            InstrumentTuningLoader.parseTuning(noStandard, tones)
        }
    }
}
