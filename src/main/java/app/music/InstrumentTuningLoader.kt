/*
 * Turns a tuning JSON asset into an InstrumentTuning. loadTuning reads the asset into a string and
 * passes it to parseTuning. parseTuning builds every tuning from "allTunings", mapping its midi
 * values to entries of the given tone list. It then assembles categories from "allCategories" by
 * tuning id, so categories share Tuning instances with the flat list.
 */
package app.music

import android.content.Context
import org.json.JSONObject

object InstrumentTuningLoader {

    fun loadTuning(context: Context, configFilePath: String, tones: List<Tone>) : InstrumentTuning {
        val inputStream = context.assets.open(configFilePath)
        // Reads the whole asset with one read into a buffer sized by available(), the same way the
        // other loaders do.
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        val jsonString = String(buffer)
        return parseTuning(jsonString, tones)
    }

    fun parseTuning(data: String, tones: List<Tone>) : InstrumentTuning {
        val jsonObject = JSONObject(data)

        val standardTuningId: Int = jsonObject.getInt("standardTuningId")

        val tunings = mutableListOf<Tuning>()
        // Set only when a tuning's id equals standardTuningId. If none matches, reading it at the
        // return throws UninitializedPropertyAccessException; if several match, the last one wins.
        lateinit var standardTuning : Tuning
        val jsonArrayAllTunings = jsonObject.getJSONArray("allTunings")

        for (i in 0 until jsonArrayAllTunings.length()) {
            val jsonObjectTuning = jsonArrayAllTunings.getJSONObject(i)

            val id = jsonObjectTuning.getInt("id")
            val name = jsonObjectTuning.getString("name")

            val tuningTones = mutableListOf<Tone>()
            val jsonArrayMidi = jsonObjectTuning.getJSONArray("midi")
            for(midiIndex in 0 until jsonArrayMidi.length()) {
                val midiNumber = jsonArrayMidi.get(midiIndex)

                // Midi numbers without a matching tone are skipped
                val tone = tones.firstOrNull { it.midiNumber == midiNumber }
                if (tone != null) {
                    tuningTones.add(tone)
                }
            }

            val tuning = Tuning(id, name, tuningTones)

            if(tuning.id == standardTuningId) {
                standardTuning = tuning
            }

            tunings.add(tuning)
        }

        val categories = mutableListOf<TuningCategory>()
        val jsonArrayAllInstruments = jsonObject.getJSONArray("allCategories")
        for(i in 0 until jsonArrayAllInstruments.length()) {
            val jsonObjectInstrument = jsonArrayAllInstruments.getJSONObject(i)
            val name: String = jsonObjectInstrument.getString("name")

            val jsonArrayAllTuningsId = jsonObjectInstrument.getJSONArray("allTuningsId")
            val categoryTunings = mutableListOf<Tuning>()
            for(allTuningIdIndex in 0 until jsonArrayAllTuningsId.length()) {
                val tuningId = jsonArrayAllTuningsId.getInt(allTuningIdIndex)
                // Category ids are resolved against the tunings already parsed. An unknown id
                // throws NoSuchElementException, and a duplicated id resolves to the first tuning.
                val tuning = tunings.first { it.id == tuningId }
                categoryTunings.add(tuning)
            }

            val category = TuningCategory(name, categoryTunings)
            categories.add(category)
        }

        return InstrumentTuning(categories, standardTuning)
    }
}
