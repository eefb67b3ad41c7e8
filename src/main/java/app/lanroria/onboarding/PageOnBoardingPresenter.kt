package app.lanroria.onboarding

/**
 * Drives a learn page that introduces one chord: attach shows it, a click moves the level on.
 */
interface PageOnBoardingPresenter {
    fun attach(pageOnBoarding: PageOnBoarding)

    fun detach()

    fun onClicked()
}
