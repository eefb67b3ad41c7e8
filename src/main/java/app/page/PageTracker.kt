package app.page

import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaAdapter

/**
 * The game page on screen; listeners hear of each new page.
 */
interface PageTracker {

    interface PageListener {
        fun onPageChanged(page: LanroRiaAdapter.ChordItem)
    }

    fun getCurrentPage(): LanroRiaAdapter.ChordItem?

    fun setCurrentPage(page: LanroRiaAdapter.ChordItem)

    fun addListener(listener: PageListener)

    fun removeListener(listener: PageListener)
}
