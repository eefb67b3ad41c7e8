/*
 * Inflates the tuner layout W without an activity, then checks that its views exist and that the
 * InstrumentView string buttons work. The AppCompat theme wrapper is there because AppCompat
 * widgets need an AppCompat theme to inflate. The FrameLayout parent supplies layout params, and
 * false keeps the root unattached.
 */
package com.ralvalor.android.apps.guitartuner.tuner

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import app.music.Tone
import com.ralvalor.android.apps.guitartuner.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The tuner screen's layout, and its string buttons: a tap on a string reports that string's tone. */
@RunWith(RobolectricTestRunner::class)
class TunerLayoutTest {

    @Test
    fun guitarStringsShowTheirNotesAndATapReportsTheTone() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat)
        val root = LayoutInflater.from(context).inflate(R.layout.W, FrameLayout(context), false)
        // Only checks presence: each id must resolve somewhere in the inflated tree.
        listOf(R.id.a4, R.id.b4, R.id.k4, R.id.o4, R.id.p4, R.id.q4, R.id.m4, R.id.n4, R.id.J3, R.id.I3, R.id.L3, R.id.N3, R.id.O3)
            .forEach { assertNotNull(root.findViewById<View>(it)) }

        val instrumentView = root.findViewById<InstrumentView>(R.id.P3)
        // Every argument differs per string, e.g. i = 2 gives Tone(2, 50, 84f, "D"), so equality
        // on the reported tone pins the exact string.
        val tones = listOf("E", "A", "D", "G", "B", "E").mapIndexed { i, name -> Tone(2, 40 + i * 5, 82f + i, name) }
        val clicked = mutableListOf<Tone>()
        instrumentView.listener = object : InstrumentView.OnToneClickListener {
            override fun onToneClick(tone: Tone) { clicked.add(tone) }
        }
        // The string labels come from the tones passed here, not from the layout.
        instrumentView.setInstrument(InstrumentView.InstrumentType.CLASSICAL_GUITAR, tones, false)
        // One state per string; six tones need a list of six.
        instrumentView.setToneStates(List(6) { InstrumentView.ToneState.IDLE })

        val thirdString = instrumentView.findViewById<Button>(R.id.S3)
        // S3 is the third string button, so it shows the name at index 2.
        assertEquals("D", thirdString.text.toString())
        thirdString.performClick()
        // Exactly one report, carrying the same tone that was passed in at index 2.
        assertEquals(listOf(tones[2]), clicked)
    }
}
