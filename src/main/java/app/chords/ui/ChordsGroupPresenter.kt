/*
 * Holds the currently selected chord group and pushes its display data to an attached
 * ChordsGroupScreen. It decides whether the group can be opened from premium status and unlock
 * state. The view calls onAttach and onDetach as it enters and leaves the window, and it calls
 * onChordGroupSelected while attached. updateScreen runs after attaching, after a selection and on
 * premium changes, and draws nothing until a group has been selected.
 */
package app.chords.ui

import analytics2.AnalyticsLogger
import app.chords.games.AldaTraManager
import app.observable.AldaTraCurrentStateManager
import app.tuner.data.AldaTraGroup
import chords.list.BrilaTraList
import premium.UserManager
import app.analytics.StoreMode

class ChordsGroupPresenter(
    private val aldaTraCurrentStateManager: AldaTraCurrentStateManager,
    private val aldaTraManager: AldaTraManager,
    private val userManager: UserManager,
    private val appEventSender: AnalyticsLogger
) : ChordsGroupPresenterContract {

    private var screen: ChordsGroupScreen? = null
    private var chordGroupData: AldaTraGroup? = null

    /**
     * Captured at construction and changed only by the user listener while the screen is attached.
     */
    private var isPremium = userManager.isPremium

    private val userListener = createUserListener()

    private fun createUserListener(): UserManager.UserListener {
        return object : UserManager.UserListener {
            override fun onChanged() {
                isPremium = userManager.isPremium
                updateScreen()
            }
        }
    }

    // A premium group is locked for users without premium
    private val AldaTraGroup.isLocked: Boolean
        get() = premium && !isPremium

    /**
     * For example, a premium group with a non-premium user is locked, so it is accessible only if
     * aldaTraManager reports it unlocked. A non-premium group is always accessible.
     */
    private fun AldaTraGroup.canAccess(): Boolean {
        val isUnlocked = aldaTraManager.isUnlocked(this)
        return isUnlocked || !isLocked
    }

    private fun updateScreen() {
        val chordGroupData = this.chordGroupData ?: return
        // Requires an attached screen, so a call while detached throws NullPointerException. The
        // presenter's callers keep this order.
        val screen = this.screen!!

        screen.showChords(
            chordGroupPosition = chordGroupData.chordGroupPosition,
            titleStringId = chordGroupData.chordListNameKey,
            chordListTitleSuffix = chordGroupData.chordListTitleSuffix,
            chords = chordGroupData.chordList.map { it.displayName },
            unlockedCount = aldaTraManager.getUnlockedCount(chordGroupData.id),
            totalCount = aldaTraManager.getTotalCount(chordGroupData.id),
            chordGroupData.canAccess()
        )
    }

    override fun onDetach() {
        // Unregistering stops premium changes from reaching updateScreen after the screen has been
        // cleared.
        userManager.removeListener(userListener)
        screen = null
    }

    override fun onLevelClicked() {
        // Precondition: a group must already have been selected, otherwise this throws.
        val chordGroupData = this.chordGroupData!!
        val canAccess = chordGroupData.canAccess()
        if (!canAccess) {
            screen!!.openStore(StoreMode.CHORDS_GAME)
        } else {
            when (canAccess) {
                true -> {
                    // Logs the request and records the group id in the shared current-state
                    // manager before the level list opens, so the next screen can read that id.
                    appEventSender.logRequest(chordGroupData)
                    aldaTraCurrentStateManager.setChordGroup(chordGroupData.id)
                    screen!!.openLevelList(brilaTraList = BrilaTraList.CHORDS_LEVEL_LIST)
                }
                false -> Unit
            }
        }
    }

    override fun onAttach(screen: ChordsGroupScreen) {
        this.screen = screen
        userManager.addListener(userListener)
        // refresh data
        updateScreen()
    }

    override fun onChordGroupSelected(chordGroupId: String) {
        chordGroupData = aldaTraManager.getChordGroup(chordGroupId)
        updateScreen()
    }
}
