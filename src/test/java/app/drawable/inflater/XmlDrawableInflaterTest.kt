/*
 * Checks the inflater from the adapter factory, which turns vector drawable XML into a drawable,
 * with an optional tint. Native graphics mode lets Robolectric rasterize into real bitmaps, so the
 * test can read pixels back. render inflates the vector, checks its 10-pixel intrinsic width,
 * draws it into a 10 by 10 bitmap and returns the bitmap.
 */
package app.drawable.inflater

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import app.mediation.AdapterFactory
import app.mediation.MediationException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class XmlDrawableInflaterTest {

    private val loader = AdapterFactory(RuntimeEnvironment.getApplication()).createAdapter()

    /**
     * The 20-unit viewport maps onto 10 pixels, a scale of one half. The group shifts the path
     * right by 10 units, so its viewport span of 10 to 20 becomes pixels 5 to 10.
     */
    private val vector = """<?xml version="1.0" encoding="utf-8"?>
        <vector xmlns:android="http://schemas.android.com/apk/res/android"
            android:width="10px" android:height="10px"
            android:viewportWidth="20" android:viewportHeight="20">
            <group android:translateX="10">
                <path android:fillColor="#F00" android:pathData="M0,0 L10,0 L10,20 L0,20 Z"/>
            </group>
        </vector>"""

    private fun render(tint: Int?): Bitmap {
        val drawable = loader.inflate(vector, tint)
        assertEquals(10, drawable.intrinsicWidth)
        val bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, 10, 10)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }

    @Test
    fun vectorIsScaledFromViewportAndGroupMovesItsPaths() {
        val bitmap = render(null)
        // x 7 lies inside the shifted red rectangle, and x 2, left of it, stays empty.
        assertEquals(Color.RED, bitmap.getPixel(7, 5))
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(2, 5))
    }

    @Test
    fun tintReplacesThePathColour() {
        assertEquals(Color.BLUE, render(Color.BLUE).getPixel(7, 5))
    }

    @Test(expected = MediationException::class)
    fun rootOtherThanVectorIsRefused() {
        // A root element other than vector is refused with MediationException.
        loader.inflate("<shape/>", null)
    }
}
