/*
 * Pitch math over a tone table. getDeviationFromTarget measures how far a played frequency lies
 * from a target tone. findNearestTone picks the closest tone by binary search over a
 * frequency-sorted copy. The deviation method needs allTones in ascending frequency, with each
 * tone's midiNumber equal to its index, because its walk starts at that index.
 */
package app.music

import android.util.Log
import kotlin.math.abs

object ToneResolver {
    private class ToneFrequencyComparator : Comparator<Tone> {
        override fun compare(o1: Tone, o2: Tone): Int {
            return compareValues(o1.freq, o2.freq)
        }
    }

    /**
     * The result counts 0.5 per tone step. For example, with the target at 440 and the entry below
     * it at 415.3, a played 427.65 gives (427.65-440)/24.7*0.5 = -0.25, halfway down.
     */
    fun getDeviationFromTarget(playedFrequency: Float, targetTone: Tone, allTones: List<Tone>): Float? {
        if(playedFrequency == targetTone.freq) {
            return 0f
        }

        //Check that the played frequency lies within the defined tones
        val minFreq = allTones[0].freq
        val maxFreq = allTones[allTones.lastIndex].freq
        // Rejecting out-of-range input also keeps the index walks below from stepping past either
        // end of the list.
        if((playedFrequency < minFreq) || (playedFrequency > maxFreq)) {
            Log.w("ResolveToneHelper", "Cannot be resolved, the played frequency ($playedFrequency) is out of allTones defined frequencies  [$minFreq, $maxFreq]")
            return null
        }

        //Initialize base search index on list
        var indexTuningHigher = targetTone.midiNumber

        // Compute negative deviation
        if(playedFrequency < targetTone.freq) {
            while (playedFrequency < allTones[indexTuningHigher - 1].freq) {
                indexTuningHigher -= 1
            }

            val tuningHigher = allTones[indexTuningHigher]
            val tuningLower = allTones[indexTuningHigher - 1]

            return (indexTuningHigher - targetTone.midiNumber) * 0.5f + ((playedFrequency - tuningHigher.freq) / (tuningHigher.freq - tuningLower.freq)) * 0.5f
        }

        // Compute positive deviation
        while(playedFrequency > allTones[indexTuningHigher + 1].freq) {
            indexTuningHigher += 1
        }

        val tuningHigher = allTones[indexTuningHigher + 1]
        val tuningLower = allTones[indexTuningHigher]

        return (indexTuningHigher - targetTone.midiNumber) * 0.5f + ((playedFrequency - tuningLower.freq) / (tuningHigher.freq - tuningLower.freq)) * 0.5f
    }

    fun findNearestTone(frequency: Float, tones: List<Tone>) : Tone {
        val tonesSorted = tones.sortedWith(ToneFrequencyComparator())

        // An empty list has lastIndex -1, so the search fails with an index error.
        return searchNearestTone(frequency, tonesSorted, 0, tonesSorted.lastIndex)
    }

    private fun searchNearestTone(frequency: Float, tones: List<Tone>, startIdx: Int, endIdx: Int): Tone {
        if((endIdx - startIdx) <= 1) {
            val startTone = tones[startIdx]
            val endTone = tones[endIdx]

            val startDelta = abs(startTone.freq - frequency)
            val endDelta = abs(endTone.freq - frequency)

            // When both distances are equal, the higher end tone is chosen. With a single tone,
            // both ends are the same element.
            return if (startDelta < endDelta) {
                startTone
            } else {
                endTone
            }
        }

        // midIndex stays in both halves, so the range narrows to two adjacent tones and keeps its
        // boundary pair.
        val midIndex = startIdx + ((endIdx - startIdx) / 2)
        val midTone = tones[midIndex]

        if(frequency == midTone.freq) {
            return midTone
        }

        return if(frequency < midTone.freq) {
            searchNearestTone(frequency, tones, startIdx, midIndex)
        } else {
            searchNearestTone(frequency, tones, midIndex, endIdx)
        }
    }
}
