/*
 * Seeds the metronome's private preferences with a saved sound index before the app reaches the
 * metronome tab. It then clicks the view under id b and reads what nativeaudio.Speaker reports as
 * played. AppStart.until polls until an entry with the metronome prefix appears or 5,000 ms pass.
 * Every such entry must point to a bell file under the app's files directory.
 */
package com.ralvalor.android.metronome.metronome_feature

import android.content.Context
import android.view.View
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import nativeaudio.Speaker
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner
import com.ralvalor.android.apps.guitartuner.R as HomeR

/** Play, from the app's start: the metronome tab's first play clicks with the pack saved last time. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class MetronomePlayStartTest {

    @Test
    fun theFirstPlayClicksWithTheSavedPack() {
        val app = RuntimeEnvironment.getApplication()
        // Pack 5 (bell) was chosen in an earlier session.
        app.getSharedPreferences("metronome_feature_user_pref", Context.MODE_PRIVATE).edit()
            .putInt("loaded_sound_index", 5).commit()
        val home = AppStart.toTab(HomeR.id.menu_metronome)

        home.findViewById<View>(R.id.b).performClick()
        // Polling allows for playback that starts on other threads; the 5,000 bounds the wait so a
        // silent metronome fails instead of hanging.
        AppStart.until(5_000) { Speaker.played().any { it.startsWith("metronome: ") } }

        val bell = "metronome: ${app.filesDir}/metronome_sounds/bell_"
        val clicks = Speaker.played().filter { it.startsWith("metronome: ") }
        // The list is passed as the message so a failure shows every recorded click; isNotEmpty is
        // needed because all() is true on an empty list.
        assertTrue(clicks.toString(), clicks.isNotEmpty() && clicks.all { it.startsWith(bell) })
    }
}
