/*
 * Drives ChromaticMeterPresenter with a booted engine while the tuner.microphone property holds
 * sine:110. Granting RECORD_AUDIO must switch the view from PERMISSION to CHROMATICMETER mode, and
 * the last tone shown must be A at MIDI 45, 110 Hz, 0 cents. The view and most collaborators are
 * proxies from unused; only the two view methods the test reads record anything.
 */
package tuner.chromatic

import testing.bootedEngine
import android.Manifest
import android.content.Context
import android.os.Looper
import app.configuration.ConfigurationManager2
import app.configuration.SharedPreferencesConfigurationStorage
import app.music.ScreenControllerImpl
import app.music.Tone
import app.music.ToneRepositoryImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy
import java.time.Duration

/** The chromatic tuner: once the microphone is allowed, the note it hears is shown with its hertz and cents. */
@RunWith(RobolectricTestRunner::class)
class ChromaticMeterPresenterTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A collaborator this job does not reach: every call does nothing and answers false. */
    private inline fun <reified T> unused(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        if (method.returnType == java.lang.Boolean.TYPE) false else null
    } as T

    /**
     * Cleared after each test so the sine source does not leak into later tests in the same JVM.
     */
    @After
    fun clearMicrophone() {
        System.clearProperty("tuner.microphone")
    }

    @Test
    fun afterThePermissionTheHeardNoteIsShown() {
        // Set before the engine is booted, so the value is already in place when the engine
        // starts.
        System.setProperty("tuner.microphone", "sine:110")
        val engine = bootedEngine(app)
        val tones = ToneRepositoryImpl(app).items
        val presenter: ChromaticPresenter = ChromaticMeterPresenter(
            tones, engine,
            ConfigurationManager2(SharedPreferencesConfigurationStorage(app.getSharedPreferences("configuration", Context.MODE_PRIVATE))),
            unused(), unused(), unused(), unused(),
            ScreenControllerImpl(app, engine, unused()),
            unused(), unused(),
        )
        val modes = mutableListOf<ChromaticMode>()
        val shown = mutableListOf<String>()
        // Every other ChromaticView call goes to the proxy from unused, which answers false for
        // boolean results and null for everything else.
        presenter.attachView(object : ChromaticView by unused<ChromaticView>() {
            override fun setMode(mode: ChromaticMode) { modes += mode }
            override fun showDetectedTone(hertz: Int, cents: Int, offset: Float, tone: Tone) { shown += "${tone.name}${tone.midiNumber} $hertz Hz $cents" }
        }, false)

        // The app must hold RECORD_AUDIO before the presenter is told the permission was granted.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        presenter.onPermissionGranted()
        // Moves the main looper on by 500 ms, so anything the presenter posted to it runs before
        // the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        assertEquals(listOf(ChromaticMode.PERMISSION, ChromaticMode.CHROMATICMETER), modes)
        // Only the last entry is checked: tone name A followed by midiNumber 45, then the hertz
        // and the cents. MIDI 45 is the A at 110 Hz, so the offset is 0 cents.
        assertEquals("A45 110 Hz 0", shown.last())
    }
}
