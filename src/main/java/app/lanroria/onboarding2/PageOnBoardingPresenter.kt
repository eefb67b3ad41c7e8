package app.lanroria.onboarding2

/**
 * Drives a practice page that lists the level's chords: present shows them, a click moves on.
 */
interface PageOnBoardingPresenter {
    fun present(pageOnBoarding: PageOnBoarding)

    fun onClicked()
}
