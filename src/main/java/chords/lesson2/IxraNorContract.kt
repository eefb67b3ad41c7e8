package chords.lesson2

/**
 * Presenter of a sequence lesson's chord cell.
 */
interface IxraNorContract {
    fun attach(screen: LessonScreen)
    fun detach()
    fun playChord()
    fun setViewModel(viewModel: ChordViewModel)
}
