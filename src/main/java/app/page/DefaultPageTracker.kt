/*
 * Holds the current chord page and notifies listeners synchronously, in the order they were added,
 * each time setCurrentPage is called.
 */
package app.page

import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaAdapter

/**
 * Default implementation for tracking page changes.
 */
class DefaultPageTracker : PageTracker {
    private val listeners = mutableListOf<PageTracker.PageListener>()
    private var currentPage: LanroRiaAdapter.ChordItem? = null

    override fun getCurrentPage(): LanroRiaAdapter.ChordItem? = currentPage

    override fun setCurrentPage(page: LanroRiaAdapter.ChordItem) {
        currentPage = page
        // Listeners are called even when the same page is set again, because the page is never
        // compared with the current one.
        listeners.forEach { it.onPageChanged(page) }
    }

    override fun addListener(listener: PageTracker.PageListener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: PageTracker.PageListener) {
        listeners.remove(listener)
    }
}
