package brilatra

import app.ads.control.Level

/**
 * Presenter of one learn level row (BrilaTraView): the level to show, the row's screen while it is
 * attached, and its card click.
 */
internal interface BrilaTraPresenterContract {
    fun setBrilaTra(brilaTra: Level)

    fun onAttach(screen: BrilaTraScreen)

    fun onDetach()

    fun onCardClicked()
}
