/*
 * Builds the metronome presenter through ServiceLocator over a real MusicToolsViewModel and tuner
 * engine. A proxy MetronomeView records each call as its name and arguments, and an object
 * PlaybackControl records start and holds the muted flag. The main looper is idled after setup and
 * after the screen is attached so posted updates reach the screen before assertions. One test
 * restores a tempo saved under "bpm", steps it and expects it saved again, and one checks that
 * menu calls reach the playback control.
 */
package app.metronome

import android.content.Context
import android.os.Looper
import app.music.MusicToolsViewModel
import audio.AudioConfig
import com.ralvalor.android.metronome.metronome_feature.MetronomeView
import com.ralvalor.sdk.android.audioengine.tuner.TunerAudioEngineImpl
import logging.MessageSink
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** The metronome screen's presenter as the app's ServiceLocator builds it, over the engine service. */
@RunWith(RobolectricTestRunner::class)
class MetronomeServiceLocatorTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("metronome_feature_user_pref", Context.MODE_PRIVATE)
    private val calls = mutableListOf<String>()
    /**
     * Each call is logged as, e.g., "showTitle(100)" for one argument or "name()" for none, and
     * the proxy returns null.
     */
    private val screen = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MetronomeView::class.java)) { _, m, args ->
        calls += m.name + (args?.joinToString(",", "(", ")") ?: "()"); null
    } as MetronomeView
    /**
     * setMuted only stores its argument and isPlaying reads it back; the test expects isRunning to
     * be true after setMuted(true), and start to log "rate" as the last call.
     */
    private val menu = object : PlaybackControl {
        var mutedFlag = false
        override fun start() { calls += "rate" }
        override fun setMuted(playing: Boolean) { mutedFlag = playing }
        override fun stop() {}
        override fun isPlaying() = mutedFlag
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun engine(): MusicToolsViewModel {
        val config = AudioConfig.getInstance(app)
        val sink = object : MessageSink {
            override fun logWarning(text: String) {}
            override fun logInfo(text: String) {}
        }
        return MusicToolsViewModel(app, TunerAudioEngineImpl(app, config.sampleRate, config.framesPerBuffer, true), sink)
    }

    /**
     * Initializes ServiceLocator with a fresh engine and the playback control, idles, then creates
     * the presenter and attaches the recording screen, idling again so its first updates such as
     * showTitle are logged.
     */
    private fun presenter(): MetronomeController {
        ServiceLocator.initialize(app, engine())
        ServiceLocator.setMenuDelegate(menu)
        idle()
        return ServiceLocator.createMetronome().apply { addListener(screen); idle() }
    }

    @Test
    fun storedTempoIsRestoredAndTheWheelStepsItAndStoresIt() {
        prefs.edit().putInt("bpm", 100).commit()
        val presenter = presenter()
        assertTrue(calls.toString(), "showTitle(100)" in calls)

        // A step of 10f is expected to move the stored 100 to 101, both on screen as
        // showTitle(101) and in the "bpm" preference.
        presenter.setTempo(10f)
        idle()

        assertTrue(calls.toString(), "showTitle(101)" in calls)
        assertEquals(101, prefs.getInt("bpm", 0))
    }

    @Test
    fun menuCallsReachThePlaybackControl() {
        val presenter = presenter()
        presenter.setMuted(true)
        presenter.start()
        assertTrue(presenter.isRunning)
        assertEquals("rate", calls.last())
    }
}
