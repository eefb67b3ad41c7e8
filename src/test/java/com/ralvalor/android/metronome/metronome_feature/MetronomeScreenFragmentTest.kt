/*
 * Builds the metronome fragment outside the app's normal start, so the test first wires the
 * metronome ServiceLocator by hand. The locator gets a MusicToolsViewModel over a
 * TunerAudioEngineImpl sized from AudioConfig, and a PlaybackControl that does nothing. The
 * fragment is then hosted in a bare AppCompatActivity and the main looper is drained. The test
 * reads the shown tempo and time signature, clicks one view, and checks that another becomes
 * visible.
 */
package com.ralvalor.android.metronome.metronome_feature

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.metronome.PlaybackControl
import app.metronome.ServiceLocator
import app.music.MusicToolsViewModel
import audio.AudioConfig
import com.ralvalor.sdk.android.audioengine.tuner.TunerAudioEngineImpl
import logging.MessageSink
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The metronome tab as the home screen shows it, over the app's metronome service. */
@RunWith(RobolectricTestRunner::class)
class MetronomeScreenFragmentTest {
    @Test
    fun theScreenShowsTheTempoAndOpensTheSubdivisionPicker() {
        val app = RuntimeEnvironment.getApplication()
        val config = AudioConfig.getInstance(app)
        // Both log calls discard their text; the view model is only given somewhere to send
        // messages.
        val sink = object : MessageSink {
            override fun logWarning(text: String) {}
            override fun logInfo(text: String) {}
        }
        ServiceLocator.initialize(app, MusicToolsViewModel(app, TunerAudioEngineImpl(app, config.sampleRate, config.framesPerBuffer, true), sink))
        // Both locator calls run before the fragment is added below, so anything the fragment
        // takes from the locator is already in place; isPlaying returns false, so the metronome
        // starts out stopped.
        ServiceLocator.setMenuDelegate(object : PlaybackControl {
            override fun start() {}
            override fun setMuted(playing: Boolean) {}
            override fun stop() {}
            override fun isPlaying() = false
        })
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup() runs onCreate, because AppCompat views refuse to inflate
        // without an AppCompat theme; NoActionBar keeps a default bar out of the layout.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_NoActionBar)
        val activity = controller.setup().get()
        val fragment = MetronomeScreenFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // commitNow() adds the fragment at once, but work it posts to the main looper runs only
        // when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()

        val root = fragment.requireView()
        // A freshly built view model shows tempo 120 and the signature as "4 / 4", with spaces
        // around the slash.
        assertEquals("120", root.findViewById<EditText>(R.id.w).text.toString())
        assertEquals("4 / 4", root.findViewById<TextView>(R.id.s).text.toString())

        root.findViewById<View>(R.id.k).performClick()
        // The result of the click is read after another idle(), since the change may arrive
        // through posted work.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.x).visibility)
    }
}
