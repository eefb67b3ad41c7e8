/*
 * Inflates the chromatic layout, then sizes, fills and draws its meter with a detected tone,
 * failing only if a step throws. It also checks that the fragment's views exist and that a format
 * string renders "440 Hz".
 */
package com.ralvalor.android.apps.guitartuner.chromatic

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

/** The chromatic screen's layout inflates with its meter, which draws a detected tone. */
@RunWith(RobolectricTestRunner::class)
class ChromaticMeterViewTest {

    @Test
    fun chromaticLayoutInflatesAndTheMeterDrawsADetectedTone() {
        // Wrapping the application in an AppCompat theme lets the layout's theme attributes
        // resolve during inflation.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat)
        // Inflated with a FrameLayout parent but not attached, so layout params come from that
        // parent type.
        val root = LayoutInflater.from(context).inflate(R.layout.S, FrameLayout(context), false) as ViewGroup
        val meter = root.findViewById<ChromaticMeterView>(R.id.k2)
        // Five tones of octave 4, indices 0 to 4, at 261.6 + 15·i Hz; e.g. index 2, "D", is 291.6
        // Hz.
        val tones = listOf("C", "C#", "D", "D#", "E").mapIndexed { i, name -> Tone(4, i, 261.6f + 15 * i, name) }

        meter.setTones(tones)
        // Measured and laid out at 400×200 before drawing, so the meter draws at a non-zero size
        // matching the bitmap.
        meter.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        meter.layout(0, 0, 400, 200)
        meter.setEnableDetection(true)
        meter.updateTone(tones[2], 0.2f)
        meter.draw(Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)))

        // Every view the fragment looks up is there.
        listOf(R.id.r2, R.id.i2, R.id.h2, R.id.j2, R.id.m2, R.id.l2).forEach { assertNotNull(root.findViewById<View>(it)) }
        assertEquals("440 Hz", String.format(context.getString(R.string.f), 440))
    }
}
