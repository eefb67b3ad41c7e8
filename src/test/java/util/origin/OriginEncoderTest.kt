/*
 * Checks that encodeOrigin gives Base64 with no line break, decoding to JSON whose origin field
 * keeps the slash, spaces and quotes unchanged.
 */
package util.origin

import android.util.Base64
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OriginEncoderTest {

    @Test
    fun originIsSentAsBase64OfAJsonObjectOnOneLine() {
        val encoded = OriginEncoder.encodeOrigin("home/tuner \"banner\"")
        assertEquals(-1, encoded.indexOf('\n'))
        val json = JSONObject(String(Base64.decode(encoded, Base64.DEFAULT)))
        assertEquals("home/tuner \"banner\"", json.getString("origin"))
    }
}
