/*
 * Reads the tone table from a JSON asset and returns one Tone per "allTones" entry, in file order.
 */
package app.music

import android.content.Context
import org.json.JSONObject

object ToneLoader {

    fun loadTones(context: Context, configFilePath: String) : List<Tone> {
        val inputStream = context.assets.open(configFilePath)
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        val jsonString = String(buffer)
        return parseTones(jsonString)
    }

    private fun parseTones(jsonString: String) : List<Tone> {
        val tones = mutableListOf<Tone>()

        val jsonObject = JSONObject(jsonString)
        val jsonArray = jsonObject.getJSONArray("allTones")
        // The file order is kept as is; nothing is sorted or deduplicated here.
        for(i in 0 until jsonArray.length()) {
            val jsonObjectTone = jsonArray.getJSONObject(i)
            val octave: Int = jsonObjectTone.getInt("octave")
            val midiNumber: Int = jsonObjectTone.getInt("midiNumber")
            // The frequency is read as a double and narrowed to Float to match Tone.freq.
            val frequency: Float = jsonObjectTone.getDouble("freq").toFloat()
            val name: String = jsonObjectTone.getString("name")

            val tone = Tone(octave, midiNumber, frequency, name)
            tones.add(tone)
        }

        return tones
    }
}
