package norlarel

/**
 * Drives a chord question page: the chord's diagram and the answers to pick from.
 */
interface NorlaRelPresenter {
    fun attach(screen: NorlaRelScreen)

    fun detach()

    fun setPageChord(pageChord: NorlaRelModel)
}
