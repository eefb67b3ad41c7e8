/*
 * Adapts PageOnBoarding items for a list of chord items. The type check accepts only
 * PageOnBoarding, row creation wraps a new PageOnBoardingView that fills its parent, and binding
 * passes the item to the holder, which forwards it to the view.
 */
package app.lanroria.onboarding

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaAdapter.ChordItem
import o4.b_2

class PageOnBoardingAdapterDelegate : b_2() {

    override fun h(`object`: Any, items: List<Any>, position: Int) =
        isPageOnBoarding(`object` as ChordItem, items, position)

    override fun j(
        `object`: Any,
        viewHolder: RecyclerView.ViewHolder,
        items: List<Any>,
    ) =
        bindPageOnBoarding(`object` as ChordItem, viewHolder as PageOnBoardingViewHolder, items)

    protected fun isPageOnBoarding(`object`: ChordItem, items: List<*>, position: Int) =
        `object` is PageOnBoarding


    protected fun bindPageOnBoarding(
        chordItem: ChordItem,
        pageOnBoardingViewHolder: PageOnBoardingViewHolder,
        items: List<*>,
    ) {
        pageOnBoardingViewHolder.bind(chordItem as PageOnBoarding)
    }

    protected override fun c(parent: ViewGroup): PageOnBoardingViewHolder {
        val context = parent.context
        val pageOnBoardingView = PageOnBoardingView(context)
        // Both dimensions match the parent, so each onboarding page takes the whole list area,
        // unlike a wrap-content row.
        pageOnBoardingView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        return PageOnBoardingViewHolder(pageOnBoardingView)
    }

    class PageOnBoardingViewHolder(private val view: PageOnBoardingView) :
        RecyclerView.ViewHolder(view) {

        /**
         * Rebinding a recycled holder calls setPageOnBoarding again, which re-attaches the
         * presenter with the new chord.
         */
        fun bind(chordItem: PageOnBoarding) {
            view.setPageOnBoarding(chordItem)
        }
    }
}
