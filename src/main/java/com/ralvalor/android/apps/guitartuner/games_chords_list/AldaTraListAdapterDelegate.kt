/*
 * List adapter of chord group id strings with a single item delegate, which receives the click
 * callback.
 */
package com.ralvalor.android.apps.guitartuner.games_chords_list

import com.hannesdorfmann.adapterdelegates4.ListDelegationAdapter
import com.ralvalor.android.apps.guitartuner.games_chords_list_item.AldaTraListItemAdapterDelegate
import i.i.a.a.b.d0.ChordsGroup

class AldaTraListAdapterDelegate(onChordsGroupItemClicked: (ChordsGroup) -> Unit) :
    ListDelegationAdapter<List<String>>() {

    init {
        delegatesManager.addDelegate(AldaTraListItemAdapterDelegate(onChordsGroupItemClicked))
    }

    fun populate(models: List<String>) {
        items = models
        // Redraws every row; no item diffing is done.
        notifyDataSetChanged()
    }
}
