package util.origin

import android.util.Base64
import org.json.JSONObject

internal object OriginEncoder {
    /**
     * Base64 encodes a JSON object holding the given [origin].
     */
    fun encodeOrigin(origin: String): String {
        val json = JSONObject()
        json.put("origin", origin)
        // NO_WRAP keeps the output on one line. For example, origin "a" encodes the JSON
        // {"origin":"a"}.
        return Base64.encodeToString(
            json.toString().encodeToByteArray(),
            Base64.NO_WRAP,
        )
    }
}
