/*
 * Builds the list of chord keys from a JSON asset. loadChords reads the whole file into a string
 * and hands it to parseChords. parseChords first collects every entry of "allchords", then
 * resolves each key's list of chord ids against those chords. Keys therefore hold the same Chord
 * instances as the flat chord list.
 */
package app.music

import android.content.Context
import org.json.JSONObject

object ChordsJsonLoader {
    private fun parseChords(jsonString: String) : List<ChordKey> {
        val chordKeys = mutableListOf<ChordKey>()
        val chords = mutableListOf<Chord>()

        val jsonObject = JSONObject(jsonString)
        val jsonArrayChords = jsonObject.getJSONArray("allchords")
        for(i in 0 until jsonArrayChords.length()) {
            val jsonObjectChord = jsonArrayChords.getJSONObject(i)
            val chordid: Int = jsonObjectChord.getInt("chordid")
            val suffix: String = jsonObjectChord.getString("suffix")

            val jsonArrayMidi = jsonObjectChord.getJSONArray("midi")
            val midi = mutableListOf<Int>()
            for(midiIndex in 0 until jsonArrayMidi.length()) {
                val midiValue = jsonArrayMidi.getInt(midiIndex)
                midi.add(midiValue)
            }

            val jsonArrayFingers = jsonObjectChord.getJSONArray("fingers")
            val fingers = mutableListOf<Int>()
            for(fingerIndex in 0 until jsonArrayFingers.length()) {
                val finger = jsonArrayFingers.getInt(fingerIndex)
                fingers.add(finger)
            }

            chords.add(Chord(chordid, suffix, midi, fingers))
        }

        // This loop runs after the chord loop so that every key's chord ids can be resolved
        // against the complete chord list.
        val jsonArrayKeys = jsonObject.getJSONArray("allkeys")
        for(i in 0 until jsonArrayKeys.length()) {
            val jsonObjectKey = jsonArrayKeys.getJSONObject(i)
            val keyid: Int = jsonObjectKey.getInt("keyid")
            val name: String = jsonObjectKey.getString("name")

            val jsonArrayKeyChordsIds = jsonObjectKey.getJSONArray("keychordids")
            val chordsList = mutableListOf<Chord>()
            for(j in 0 until jsonArrayKeyChordsIds.length()) {
                val chordId = jsonArrayKeyChordsIds.getInt(j)
                // first throws NoSuchElementException when a key names an unknown chord id, which
                // aborts the whole load. If chord ids are duplicated, the earliest chord is used.
                chordsList.add(chords.first { it.chordId == chordId })
            }

            chordKeys.add(ChordKey(keyid, name, chordsList))
        }

        return chordKeys
    }

    fun loadChords(context: Context, configFilePath: String) : List<ChordKey> {
        val inputStream = context.assets.open(configFilePath)
        // The buffer is sized from available() and filled by a single read. It is then decoded
        // with the platform default charset.
        val size = inputStream.available()
        val buffer = ByteArray(size)
        inputStream.read(buffer)
        inputStream.close()
        val jsonString = String(buffer)
        return parseChords(jsonString)
    }
}
