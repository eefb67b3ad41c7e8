package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_chord_view.PageChordAdapterDelegate
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_learn_view.PageOnBoardingLearnAdapterDelegate
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_practice_view.PageOnBoardingPracticeAdapterDelegate

/**
 * Adapter for the game chords pages (chord pages, on-boarding learn pages and on-boarding practice pages)
 */
internal class LanroRiaActivityAdapter: ListDelegationAdapter<List<LanroRiaActivityAdapter.ActivityItem>>() {

    init {
        delegatesManager.apply {
            a(PageChordAdapterDelegate())
            a(PageOnBoardingLearnAdapterDelegate())
            a(PageOnBoardingPracticeAdapterDelegate())
        }
    }

    /**
     * Combine adapter state with the new [models]. If [addToStack] is true, new [models] are added to current list
     */
    fun populate(models: List<ActivityItem>, addToStack: Boolean = false) {
        // Always a fresh list, so the previous items list is never changed in place.
        val dataList = ArrayList<ActivityItem>()
        // Read before items is replaced so it marks where the appended pages begin. With 3
        // existing and 2 new pages, the insert is 2 items at position 3.
        val currentDataSize = this.items?.size ?: 0
        if (addToStack) {
            dataList.addAll(this.items)
        }
        dataList.addAll(models)
        this.items = dataList

        if (addToStack) {
            this.notifyItemRangeInserted(currentDataSize, models.size)
        } else {
            // On replace, every position may differ, so the whole set is refreshed.
            notifyDataSetChanged()
        }
    }

    interface ActivityItem {
        val id: String
    }
}
