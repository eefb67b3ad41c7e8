package topbar

/**
 * Drives the learn mode's top bar: one step per chord page and the count of right answers.
 */
interface TopBarPresenter {
    fun attach(screen: TopBarScreen)

    fun detach()

    fun onHelpClicked()
}
