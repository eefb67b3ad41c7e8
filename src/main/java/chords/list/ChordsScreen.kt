package chords.list

/**
 * The chord games' first page as ChordsScreenPresenter fills it: the ids of the chord groups to
 * list.
 */
interface ChordsScreen {
    fun updateChordGroups(chordGroupIds: List<String>)
}
