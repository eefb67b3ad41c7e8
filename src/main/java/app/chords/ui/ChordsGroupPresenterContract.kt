package app.chords.ui

/**
 * A chord group row's presenter as ChordsGroupView drives it: attached while the row is in the
 * window, told which group it shows and when its card is tapped.
 */
interface ChordsGroupPresenterContract {
    fun onAttach(screen: ChordsGroupScreen)

    fun onDetach()

    fun onChordGroupSelected(chordGroupId: String)

    fun onLevelClicked()
}
