/*
 * Creates and binds the on-boarding learn pages of the game chords list: override a builds a
 * PageOnBoardingLearnView that fills the parent, b accepts only PageOnBoarding items, and c casts
 * the item and passes it to the holder.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_learn_view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_learn.PageOnBoarding
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaActivityAdapter
import i.f.a.a_2

/**
 * Adapter delegate for the on-boarding learn pages
 */
internal class PageOnBoardingLearnAdapterDelegate : a_2<LanroRiaActivityAdapter.ActivityItem, LanroRiaActivityAdapter.ActivityItem, PageOnBoardingLearnAdapterDelegate.ViewHolder>() {

    override fun a(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val view = PageOnBoardingLearnView(context)
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ViewHolder(view)
    }

    override fun b(
        item: LanroRiaActivityAdapter.ActivityItem,
        items: List<LanroRiaActivityAdapter.ActivityItem>,
        position: Int
    ): Boolean {
        return item is PageOnBoarding
    }

    override fun c(
        item: LanroRiaActivityAdapter.ActivityItem,
        holder: ViewHolder,
        payloads: List<Any>
    ) {
        val model = item as PageOnBoarding
        holder.bind(model)
    }

    internal class ViewHolder(private val view: PageOnBoardingLearnView): RecyclerView.ViewHolder(view) {

        fun bind(pageOnBoarding: PageOnBoarding) {
            // Unlike the chord page holder, the model is set at once, whether or not the view is
            // attached; the learn presenter gets its view wrapper when it is created.
            view.setPageOnBoarding(pageOnBoarding)
        }
    }
}
