/*
 * Pairs an index with a one-character glyph label and keeps fixed glyph tables, one per supported
 * note value, chosen by getIconsFor from a time signature's tickDuration. In every table an
 * entry's index equals its position in the list, so table[i].index == i. The labels run on
 * consecutively from one table into the next, so no two tables share a glyph. Tables A to D hold
 * 21 entries (indices 0 to 20), table E holds 9 (0 to 8), and singleIcon holds one.
 */
package app.metronome

/**
 * As a data class, two entries are equal only when both index and label match.
 */
data class Subdivision(val index: Int, val label: String) {
    companion object {
        /**
         * Covers indices 0 to 20, so callers can look up positions up to 20.
         */
        val iconsA = listOf(
            Subdivision(0, "\ue900"), Subdivision(1, "\ue901"),
            Subdivision(2, "\ue902"), Subdivision(3, "\ue903"), Subdivision(4, "\ue904"),
            Subdivision(5, "\ue905"), Subdivision(6, "\ue906"), Subdivision(7, "\ue907"),
            Subdivision(8, "\ue908"), Subdivision(9, "\ue909"), Subdivision(10, "\ue90a"),
            Subdivision(11, "\ue90b"), Subdivision(12, "\ue90c"), Subdivision(13, "\ue90d"),
            Subdivision(14, "\ue90e"), Subdivision(15, "\ue90f"), Subdivision(16, "\ue910"),
            Subdivision(17, "\ue911"), Subdivision(18, "\ue912"), Subdivision(19, "\ue913"),
            Subdivision(20, "\ue914")
        )

        val iconsB = listOf(
            Subdivision(0, "\ue915"), Subdivision(1, "\ue916"),
            Subdivision(2, "\ue917"), Subdivision(3, "\ue918"), Subdivision(4, "\ue919"),
            Subdivision(5, "\ue91a"), Subdivision(6, "\ue91b"), Subdivision(7, "\ue91c"),
            Subdivision(8, "\ue91d"), Subdivision(9, "\ue91e"), Subdivision(10, "\ue91f"),
            Subdivision(11, "\ue920"), Subdivision(12, "\ue921"), Subdivision(13, "\ue922"),
            Subdivision(14, "\ue923"), Subdivision(15, "\ue924"), Subdivision(16, "\ue925"),
            Subdivision(17, "\ue926"), Subdivision(18, "\ue927"), Subdivision(19, "\ue928"),
            Subdivision(20, "\ue929")
        )

        val iconsC = listOf(
            Subdivision(0, "\ue92a"), Subdivision(1, "\ue92b"),
            Subdivision(2, "\ue92c"), Subdivision(3, "\ue92d"), Subdivision(4, "\ue92e"),
            Subdivision(5, "\ue92f"), Subdivision(6, "\ue930"), Subdivision(7, "\ue931"),
            Subdivision(8, "\ue932"), Subdivision(9, "\ue933"), Subdivision(10, "\ue934"),
            Subdivision(11, "\ue935"), Subdivision(12, "\ue936"), Subdivision(13, "\ue937"),
            Subdivision(14, "\ue938"), Subdivision(15, "\ue939"), Subdivision(16, "\ue93a"),
            Subdivision(17, "\ue93b"), Subdivision(18, "\ue93c"), Subdivision(19, "\ue93d"),
            Subdivision(20, "\ue93e")
        )

        val iconsD = listOf(
            Subdivision(0, "\ue93f"), Subdivision(1, "\ue940"),
            Subdivision(2, "\ue941"), Subdivision(3, "\ue942"), Subdivision(4, "\ue943"),
            Subdivision(5, "\ue944"), Subdivision(6, "\ue945"), Subdivision(7, "\ue946"),
            Subdivision(8, "\ue947"), Subdivision(9, "\ue948"), Subdivision(10, "\ue949"),
            Subdivision(11, "\ue94a"), Subdivision(12, "\ue94b"), Subdivision(13, "\ue94c"),
            Subdivision(14, "\ue94d"), Subdivision(15, "\ue94e"), Subdivision(16, "\ue94f"),
            Subdivision(17, "\ue950"), Subdivision(18, "\ue951"), Subdivision(19, "\ue952"),
            Subdivision(20, "\ue953")
        )

        /**
         * Shorter than the four tables above: only indices 0 to 8 exist here, so a lookup at 9 or
         * higher is out of range.
         */
        val iconsE = listOf(
            Subdivision(0, "\ue954"), Subdivision(1, "\ue955"),
            Subdivision(2, "\ue956"), Subdivision(3, "\ue957"), Subdivision(4, "\ue958"),
            Subdivision(5, "\ue959"), Subdivision(6, "\ue95a"), Subdivision(7, "\ue95b"),
            Subdivision(8, "\ue95c")
        )

        /**
         * One entry at index 0, so every position must map to 0.
         */
        val singleIcon = listOf(Subdivision(0, "\ue95d"))

        // Picks the glyph set by the time signature's note value.
        fun getIconsFor(timeSignature: TimeSignature) =
            when (timeSignature.tickDuration) {
                // Only the powers of two from 1 to 32 are accepted; for example tickDuration 4
                // returns iconsC with its 21 glyphs.
                1 -> iconsA
                2 -> iconsB
                4 -> iconsC
                8 -> iconsD
                16 -> iconsE
                // Any other value, such as 3 or 64, falls to the else branch and throws with the
                // time signature in the message.
                32 -> singleIcon
                else -> throw IllegalArgumentException("Unsupported time signature. Found $timeSignature")
            }
    }
}
