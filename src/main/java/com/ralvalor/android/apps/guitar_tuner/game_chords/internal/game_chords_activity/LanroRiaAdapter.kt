/*
 * Supplies the chord game pages to the ViewPager2, with three registered delegates binding the
 * items. updateModels replaces or extends the list.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity

import adapters.BaseListAdapter
import norlarel.NorlaRelAdapter
import app.lanroria.onboarding.PageOnBoardingAdapterDelegate
import app.lanroria.onboarding2.PageOnBoardingAdapterDelegate as PageOnBoardingAdapterDelegate2

class LanroRiaAdapter : BaseListAdapter() {

    interface ChordItem {
        val id: String
    }

    init {
        delegatesManager.addDelegate(NorlaRelAdapter())
        delegatesManager.addDelegate(PageOnBoardingAdapterDelegate())
        delegatesManager.addDelegate(PageOnBoardingAdapterDelegate2())
    }

    @Suppress("UNCHECKED_CAST")
    fun updateModels(models: List<ChordItem>, append: Boolean) {
        val newList = ArrayList<ChordItem>()
        val oldSize = (items as List<*>?)?.size ?: 0
        if (append) {
            newList.addAll(items!! as Collection<ChordItem>)
        }
        newList.addAll(models)
        setItems(newList)
        if (append) {
            notifyItemRangeInserted(oldSize, models.size)
        } else {
            notifyDataSetChanged()
        }
    }
}
