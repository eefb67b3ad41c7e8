/*
 * Tests SynthesizerSpecReader on a bundled asset and on inputs it must reject. The PathConverter
 * prefixes each sample name with "bass/", so the parsed note paths show that the converter was
 * applied.
 */
package app.synth.config

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SynthesizerSpecReaderTest {
    private val assets = RuntimeEnvironment.getApplication().assets
    private val toFolder = SynthesizerSpecReader.PathConverter { "bass/$it" }

    @Test
    fun bundledSpecParsesWithItsSamplePaths() {
        val json = SynthesizerSpecReader.loadJsonFromAssets(assets, "instruments_config/electric_bass_v5.json")
        val spec = SynthesizerSpecReader(json, toFolder).parse()

        assertEquals(4, spec.filesCount)
        // The first note is MIDI 28, and its path is the converted file name.
        assertEquals("bass/note_28.opus", spec.notes[0].path)
        assertEquals(28, spec.notes[0].nMidi)
    }

    @Test
    fun missingEmptyMalformedOrOtherVersionSpecsAreRejected() {
        // A missing asset fails with IllegalStateException. An empty string and a version 4 spec
        // with no files fail with IllegalArgumentException. A version 5 spec fails with
        // IllegalStateException.
        assertThrows(IllegalStateException::class.java) { SynthesizerSpecReader.loadJsonFromAssets(assets, "missing.json") }
        assertThrows(IllegalArgumentException::class.java) { SynthesizerSpecReader("", toFolder).parse() }
        assertThrows(IllegalStateException::class.java) { SynthesizerSpecReader("{\"version\":5}", toFolder).parse() }
        assertThrows(IllegalArgumentException::class.java) { SynthesizerSpecReader("{\"version\":4,\"files\":[]}", toFolder).parse() }
    }
}
