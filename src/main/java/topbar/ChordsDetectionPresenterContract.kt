package topbar

/**
 * Drives the practice mode's top bar: the combo slots, the combo count and the score.
 */
interface ChordsDetectionPresenterContract {
    fun attach(screen: ChordsDetectionScreen)

    fun detach()

    fun onCloseClicked()
}
