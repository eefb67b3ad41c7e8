/*
 * Declares what a level's page logic offers its pager and screens: start ties a level id to a
 * ViewPagerAction, the pager reports selected and correct pages back, and four listener kinds,
 * each with an add and a remove, hear of level starts, page changes, page selection and resets.
 */
package app.lanroria

import app.ads.control.Level
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaAdapter

/**
 * Runs a level's pages: which page is shown, which were answered, and when the level starts,
 * restarts or moves on.
 */
interface ProgressionManager {

    val correctPageCount: Int

    val pageCount: Int

    interface LevelStartListener {
        fun onLevelStarted()
    }

    interface PageChangeListener {
        fun onPageChanged()
    }

    interface PageSelectionListener {
        fun onPageSelectionChanged(pageId: String, isAnsweredAlready: Boolean)

        /**
         * Like the selection callback, this carries whether the page was already answered along
         * with the page id.
         */
        fun onPageCorrect(pageId: String, pageAlreadyAnswered: Boolean)
    }

    interface ResetListener {
        fun onReset()
    }

    /**
     * The pager that shows the pages.
     */
    interface ViewPagerAction {
        var currentIndex: Int
        val count: Int
        val currentItem: LanroRiaAdapter.ChordItem

        fun updateModels(models: List<LanroRiaAdapter.ChordItem>, followsUp: Boolean = false)

        fun reset()
    }

    fun reset()

    /**
     * The level id and the pager arrive together here; setViewPagerAction can replace the pager
     * afterwards.
     */
    fun start(lanroRiaLevelId: String, viewPagerAction: ViewPagerAction)

    /**
     * The type is nullable, so a caller may pass null instead of a pager.
     */
    fun setViewPagerAction(action: ViewPagerAction?)

    fun onNextPage()

    fun onPageSelected(pageId: String)

    fun onPageCorrect(pageId: String)

    fun moveToNextLevel()

    fun hasNextLevel(): Boolean

    fun restartLevel()

    fun getCurrentLevel(): Level

    fun getLevelType(): Level.GameMode

    fun getCurrentPages(): List<String>

    fun addLevelStartListener(listener: LevelStartListener)

    fun removeLevelStartListener(listener: LevelStartListener)

    fun addPageChangeListener(listener: PageChangeListener)

    fun removePageChangeListener(listener: PageChangeListener)

    fun addPageSelectionListener(listener: PageSelectionListener)

    fun removePageSelectionListener(listener: PageSelectionListener)

    fun addResetListener(listener: ResetListener)

    fun removeResetListener(listener: ResetListener)
}
