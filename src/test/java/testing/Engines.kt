/*
 * Builds a MusicToolsViewModel over a TunerAudioEngineImpl sized from the device's AudioConfig,
 * with a message sink that drops every log. It resets the view model and waits for its liveState
 * to reach SUCCESS.
 */
package testing

import android.content.Context
import android.os.Looper
import app.music.MusicToolsViewModel
import app.music.RequestState
import audio.AudioConfig
import com.ralvalor.sdk.android.audioengine.tuner.TunerAudioEngineImpl
import logging.MessageSink
import org.robolectric.Shadows.shadowOf

/** The app's engine over the microphone stand-in, booted: its sounds extracted (SUCCESS). */
fun bootedEngine(app: Context): MusicToolsViewModel {
    val config = AudioConfig.getInstance(app)
    val engine = MusicToolsViewModel(app, TunerAudioEngineImpl(app, config.sampleRate, config.framesPerBuffer, true), object : MessageSink {
        override fun logWarning(text: String) {}
        override fun logInfo(text: String) {}
    })
    engine.reset()
    // Runs at most 500 rounds of a main-looper idle and a 10 ms sleep, about 5 s in total. Once
    // SUCCESS is seen, the remaining rounds do nothing, and the engine is returned even if SUCCESS
    // never comes.
    repeat(500) { if (engine.liveState.value != RequestState.SUCCESS) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
    return engine
}
