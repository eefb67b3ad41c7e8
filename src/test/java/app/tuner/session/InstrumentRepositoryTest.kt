/*
 * Builds InstrumentRepository over three parts: a TunerController proxy that records each call
 * with its arguments, an InstrumentStorage on the application's preferences, and the bundled
 * instrument catalog. Each repository() call makes a fresh repository over the same storage, so a
 * second one shows what the first persisted.
 */
package app.tuner.session

import app.music.InstrumentCatalogProviderImpl
import app.music.InstrumentType
import app.music.ToneRepositoryImpl
import app.music.TunerController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** Instrument and tuning selection as AppManagers joins it: repository over the stored settings and bundled catalog. */
@RunWith(RobolectricTestRunner::class)
class InstrumentRepositoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val catalog = InstrumentCatalogProviderImpl(app, ToneRepositoryImpl(app).getItems()).catalog
    private val engineCalls = mutableListOf<String>()
    /**
     * Each call is recorded as name(args); a call without arguments is recorded as the bare name.
     */
    private val engine = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TunerController::class.java)) { _, m, args ->
        engineCalls += m.name + (args?.joinToString(",", "(", ")") ?: ""); null
    } as TunerController

    private fun repository() = InstrumentRepository(engine, InstrumentStorage(app), catalog)

    @Test
    fun selectionIsSentToTheEngineAndRestoredPerInstrument() {
        val first = repository()
        assertEquals(InstrumentType.CLASSICAL_GUITAR, first.getConfigLiveData().value!!.instrument)

        first.selectInstrument(InstrumentType.ELECTRIC_BASS)
        val dropD = catalog.electricBass.categories.flatMap { it.tunings }.first { it.id == 2 }
        first.selectTuning(dropD)
        first.selectInstrument(InstrumentType.CLASSICAL_GUITAR)
        // Back on the guitar, its tuning is id 0, not the bass tuning chosen just before, so
        // tunings are kept per instrument.
        assertEquals(0, first.getConfigLiveData().value!!.tuning.id)
        // Only setInstrument reaches the engine; neither building the repository nor selecting a
        // tuning adds a recorded call.
        assertEquals(listOf("setInstrument(ELECTRIC_BASS)", "setInstrument(CLASSICAL_GUITAR)"), engineCalls)

        first.selectInstrument(InstrumentType.ELECTRIC_BASS)
        val restored = repository().getConfigLiveData().value!!
        assertEquals(InstrumentType.ELECTRIC_BASS, restored.instrument)
        assertEquals(dropD, restored.tuning)
    }

    @Test
    fun unknownStoredTuningOrInstrumentFails() {
        InstrumentStorage(app).setTuningIndex(InstrumentType.CLASSICAL_GUITAR, 999)
        // A stored index with no matching tuning makes construction throw IllegalStateException;
        // asking CHROMATIC for its tuning index also throws.
        assertThrows(IllegalStateException::class.java) { repository() }
        assertThrows(IllegalStateException::class.java) { InstrumentStorage(app).getTuningIndex(InstrumentType.CHROMATIC) }
    }
}
