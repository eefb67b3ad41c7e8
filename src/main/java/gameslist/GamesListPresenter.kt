package gameslist

/**
 * The games list's presenter, attached from the fragment's onStart to its onStop.
 */
interface GamesListPresenter {
    fun attachScreen(screen: GamesListScreen)

    fun detachScreen()

    fun isListenMutedStringEnabled(): Boolean

    fun onListenMutedStringCheckedChanged(checked: Boolean)

    fun onContactUsClicked()

    fun onHelpCenterClicked()

    fun onStoreClicked()

    fun onItemClicked(item: GamesListItem)
}
