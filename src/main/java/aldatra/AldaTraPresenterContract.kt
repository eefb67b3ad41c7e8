package aldatra

/**
 * The chord group's levels list presenter, driven by AldaTraLevelsListFragment from onStart to
 * onStop.
 */
interface AldaTraPresenterContract {
    fun attach(screen: AldaTraListener)

    fun detach()

    fun onBackClicked()
}
