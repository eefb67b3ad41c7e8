/*
 * Adapter delegate that shows PageOnBoardingModel entries from the activity's ActivityItem list,
 * each in a full-size PageOnBoardingPracticeView. The b override accepts an item only when it is a
 * PageOnBoardingModel. The a override builds a new view and holder. The c override passes the
 * model to the holder's bind, which forwards it straight to the view.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_practice_view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaActivityAdapter
import i.f.a.a_2
import com.tuner.android.apps.lanroria.core.internal.onboarding.PageOnBoardingModel

internal class PageOnBoardingPracticeAdapterDelegate : a_2<
        PageOnBoardingModel,
        LanroRiaActivityAdapter.ActivityItem,
        PageOnBoardingPracticeAdapterDelegate.ViewHolder>() {

    class ViewHolder(
            val view: PageOnBoardingPracticeView
    ) : RecyclerView.ViewHolder(view) {

        fun bind(
                pageOnBoarding: PageOnBoardingModel
        ) {
            view.setPageOnBoarding(pageOnBoarding)
        }
    }

    override fun b(
            o: LanroRiaActivityAdapter.ActivityItem,
            list: MutableList<LanroRiaActivityAdapter.ActivityItem>,
            position: Int
    ) = o is PageOnBoardingModel

    override fun c(
            model: PageOnBoardingModel,
            viewHolder: ViewHolder,
            list: MutableList<Any>
    ) = with(viewHolder) {
        bind(model)
    }

    override fun a(viewGroup: ViewGroup): ViewHolder {
        val view = PageOnBoardingPracticeView(viewGroup.context).apply {
            // Both dimensions are MATCH_PARENT, so each page fills the RecyclerView's full width
            // and height.
            layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        return ViewHolder(view)
    }
}
