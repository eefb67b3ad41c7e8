package brilatra

import app.ads.control.Level

/**
 * BrilaTraView returns this in edit mode. Every call does nothing.
 */
internal class EmptyBrilaTraPresenter : BrilaTraPresenterContract {

    override fun setBrilaTra(brilaTra: Level) {
        // No-op
    }

    override fun onAttach(screen: BrilaTraScreen) {
        // No-op
    }

    override fun onDetach() {
        // No-op
    }

    override fun onCardClicked() {
        // No-op
    }
}
