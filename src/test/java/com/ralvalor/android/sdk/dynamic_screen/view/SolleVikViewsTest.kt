/*
 * Measures a SolleVikVideoReaderView under exact 300 x 400 specs, with two ratio references
 * applied through ExtraViewAttributeHandler. It also attaches and detaches a
 * SolleVikBounceFrameLayout and checks that no animation is set on it after time passes. The
 * second test uses a full activity so the layout goes through a real attach and detach.
 */
package com.ralvalor.android.sdk.dynamic_screen.view

import android.app.Activity
import android.os.Looper
import android.view.View.MeasureSpec
import android.view.ViewGroup
import app.sollevik.attributes.ExtraViewAttributeHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SolleVikViewsTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun aVideoReaderSizesItselfFromTheSideItsRatioReferenceNames() {
        // 300 x 400 with a 1:1 ratio: the smaller side (the width) gives 300 x 300, the larger 400 x 400.
        fun measured(reference: String): Pair<Int, Int> {
            val reader = SolleVikVideoReaderView(context)
            ExtraViewAttributeHandler().apply(reader, "app:ds_videoReaderRatioReference", reference)
            // Both specs are EXACTLY, yet the measured size differs from 300 x 400, so the reader
            // replaces the parent's exact size with one derived from its ratio.
            reader.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY))
            return reader.measuredWidth to reader.measuredHeight
        }

        assertEquals(300 to 300, measured("min_parent_width_parent_height"))
        assertEquals(400 to 400, measured("max_parent_width_parent_height"))
    }

    @Test
    fun aBounceLayoutTakenOffScreenBeforeItsNextRunStaysStill() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val bounce = SolleVikBounceFrameLayout(activity)
        content.addView(bounce)
        // Removal comes right after addition, before the looper runs, so anything the layout
        // posted on attach is still pending when it leaves the window.
        content.removeView(bounce)
        // Five seconds of looper time let any delayed work the layout posted come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        // getAnimation() is null, so nothing started an animation on the detached view.
        assertNull(bounce.animation)
    }
}
