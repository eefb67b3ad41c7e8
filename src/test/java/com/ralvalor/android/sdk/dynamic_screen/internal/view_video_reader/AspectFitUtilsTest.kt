/*
 * Calls AspectFitUtils.computeFitSize with a 500 x 1000 surface and a 100 x 100 video, which
 * writes its result into a PointF the caller supplies.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.view_video_reader

import android.graphics.PointF
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AspectFitUtilsTest {

    @Test
    fun aSquareVideoFillsATallSurfaceAtItsOwnRatio() {
        val size = PointF()
        AspectFitUtils.computeFitSize(500f, 1000f, 100f, 100f, size)

        // The 1:1 video is scaled to the surface's larger side, 1000, so the result is 1000 x 1000
        // and its width exceeds the surface's 500.
        assertEquals(PointF(1000f, 1000f), size)
    }
}
