/*
 * Draws the mixed level items through two registered delegates, one for each item type the levels
 * fragment builds.
 */
package com.ralvalor.android.apps.guitartuner.games_chords_levels_list

import app.audio.BrilaTraAdapter
import adapters.BaseListAdapter
import brilatra.BrilaTraItemAdapterDelegate

class LevelsListAdapter : BaseListAdapter() {
    init {
        delegatesManager.addDelegate(BrilaTraItemAdapterDelegate())
        delegatesManager.addDelegate(BrilaTraAdapter())
    }

    interface ItemListener

    /**
     * Replaces every item and redraws the whole list, with no per-item diffing.
     */
    fun setModels(models: List<Any>) {
        setItems(models)
        notifyDataSetChanged()
    }
}
