/*
 * Builds a RecyclerView adapter whose rows come from item delegates of the adapterdelegates
 * library. The init block calls a on the delegates manager with a learn delegate and then a
 * practice delegate. populate replaces the item list and redraws all rows, and every model must
 * implement ListItem.
 */
package com.ralvalor.android.apps.guitartuner.games_chords_levels_list

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.ralvalor.android.apps.guitartuner.games_chords_levels_list_item_learn.AldaTraLevelsListItemLearnAdapterDelegate
import com.ralvalor.android.apps.guitartuner.games_chords_levels_list_item_practice.AldaTraLevelsListItemPracticeAdapterDelegate

internal class AldaTraLevelsListAdapterDelegate :
        ListDelegationAdapter<List<AldaTraLevelsListAdapterDelegate.ListItem>>() {

    init {

        // Add recycler view items model types.
        delegatesManager.apply {
            a(AldaTraLevelsListItemLearnAdapterDelegate())
            a(AldaTraLevelsListItemPracticeAdapterDelegate())
        }
    }

    /**
     * Replaces every item at once and rebinds all rows; no item-level change is worked out.
     */
    fun populate(models: List<ListItem>) {
        this.items = models
        notifyDataSetChanged()
    }


    /**
     * Simple [ListItem] to constraint recycler view adapter items.
     */
    interface ListItem
}
