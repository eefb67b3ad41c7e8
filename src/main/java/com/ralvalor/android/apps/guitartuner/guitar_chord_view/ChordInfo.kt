/*
 * Describes one six-string chord diagram: the fret number shown at the top, plus one entry per
 * string saying whether it is muted, played open or fretted by a given finger.
 */
package com.ralvalor.android.apps.guitartuner.guitar_chord_view

data class ChordInfo (val topFretNumber: Int, val stringInfos: List<StringInfo>) {

	init {
		// Construction throws IllegalStateException unless the top fret is within 0 to 24 and
		// exactly six string entries are given.
		check(topFretNumber in 0..24)
		check(stringInfos.size == 6)
	}

	sealed class StringInfo {
		data object NoPlay : StringInfo()
		data object PlayEmpty : StringInfo()
		/**
		 * @param fretIndex: 0 is the top fret, that is topFretNumber
		 */
		data class PlayFinger(val fretIndex: Int, val fingerNumber: Int) : StringInfo()
	}

	companion object {
		val silentChord = ChordInfo(1, listOf(StringInfo.NoPlay, StringInfo.NoPlay, StringInfo.NoPlay,
			StringInfo.NoPlay, StringInfo.NoPlay, StringInfo.NoPlay))

		val openChord = ChordInfo(1, listOf(StringInfo.NoPlay, StringInfo.PlayEmpty, StringInfo.PlayFinger(0, 1),
			StringInfo.PlayFinger(1, 2), StringInfo.PlayFinger(2, 3), StringInfo.PlayFinger(2, 4)))
	}

}
