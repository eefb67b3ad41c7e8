package app.chords.ui

import app.analytics.StoreMode
import chords.list.BrilaTraList

/**
 * One chord group row as ChordsGroupPresenter draws it, and where a tap on it leads: the group's
 * levels, or the store for a locked group.
 */
interface ChordsGroupScreen {
    fun showChords(
        chordGroupPosition: Int,
        titleStringId: String,
        chordListTitleSuffix: String,
        chords: List<String>,
        unlockedCount: Int,
        totalCount: Int,
        canAccess: Boolean
    )

    fun openLevelList(brilaTraList: BrilaTraList)

    fun openStore(storeSource: StoreMode)
}
