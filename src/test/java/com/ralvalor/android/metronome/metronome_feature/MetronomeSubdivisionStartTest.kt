/*
 * Opens the metronome tab through AppStart and selects entry 15 of Subdivision.iconsC by swiping
 * the subdivision picker. It then swipes a second picker two items, which changes the time
 * signature to 4/16. The label, the time signature text and the tuner audio engine's live values
 * must all move to 4/16 with entry 0 of Subdivision.iconsE. The swipe helper turns an item count
 * into pixels from the picker's first child and advances the main looper long enough for the
 * scroll to settle.
 */
package com.ralvalor.android.metronome.metronome_feature

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.metronome.Subdivision
import app.metronome.TimeSignature
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.android.apps.guitartuner.app.TunerApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppStart
import testing.AppTestRunner
import java.time.Duration
import com.ralvalor.android.apps.guitartuner.R as HomeR

/** Subdivision, from the app's start: a fine subdivision of 4/4, then 4/16, which does not offer it. */
@RunWith(AppTestRunner::class)
@Config(application = TunerApplication::class)
class MetronomeSubdivisionStartTest {

    /** Swipes a picker by [items] items and lets it settle on the one in its middle. */
    private fun swipe(picker: RecyclerView, items: Int) {
        // The distance assumes every item is as wide as the first child on screen; 15 items at a
        // child width of 100 px scroll 1,500 px.
        picker.smoothScrollBy(items * picker.getChildAt(0).width, 0)
        // idle() runs only tasks already due; idleFor advances the clock by two seconds so the
        // smooth scroll and any snapping that follows can finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    @Test
    fun aSubdivisionThatTheNewNoteValueDoesNotOfferFallsBackToTheFirst() {
        val home = AppStart.toTab(HomeR.id.menu_metronome)
        val subdivisionLabel = home.findViewById<TextView>(R.id.l)

        home.findViewById<View>(R.id.k).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        swipe(home.findViewById<View>(R.id.x).findViewById(R.id.A), 15)
        // The expected label is taken from iconsC[15], so reordering that list changes which entry
        // this swipe reaches.
        assertEquals(Subdivision.iconsC[15].label, subdivisionLabel.text.toString())

        home.findViewById<View>(R.id.r).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        swipe(home.findViewById<View>(R.id.y).findViewById(R.id.F), 2)

        assertEquals("4 / 16", home.findViewById<TextView>(R.id.s).text.toString())
        assertEquals(Subdivision.iconsE[0].label, subdivisionLabel.text.toString())
        val engine = AppManagers.getTunerAudioEngine()
        // The engine's live values are checked as well as the label, so the fallback must reach
        // the audio engine, not only the screen.
        assertEquals(TimeSignature(4, 16) to Subdivision.iconsE[0], engine.timeSignatureLive.value to engine.soundLive.value)
    }
}
