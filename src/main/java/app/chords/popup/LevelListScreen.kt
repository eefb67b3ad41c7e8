package app.chords.popup

/**
 * The chord game's level pop-up as LevelListPopUpPresenter shows or hides it.
 */
interface LevelListScreen {
    fun setRewardPopupVisible(visible: Boolean)
}
