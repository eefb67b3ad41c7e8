/*
 * Claims PageOnBoarding items among chord items, creates a PageOnBoardingPracticeView that fills
 * the parent, and binds by handing the page to that view. h routes through the open
 * isPageOnBoarding and j through bindPageOnBoarding. Subclasses can therefore change matching or
 * binding without touching the casts.
 */
package app.lanroria.onboarding2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaAdapter
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_on_boarding_practice_view.PageOnBoardingPracticeView

class PageOnBoardingAdapterDelegate : o4.b_2() {

    /**
     * Precondition: o must be a LanroRiaAdapter.ChordItem; any other type throws
     * ClassCastException before the type test runs.
     */
    override fun h(o: Any, list: List<Any>, position: Int): Boolean =
        isPageOnBoarding(o as LanroRiaAdapter.ChordItem, list, position)

    /**
     * Both casts assume h accepted this item and c made this holder. The payload list is passed
     * along, but the default binding ignores it.
     */
    override fun j(chordItem: Any, viewHolder: RecyclerView.ViewHolder, list: List<Any>) =
        bindPageOnBoarding(
            model = chordItem as PageOnBoarding,
            viewHolder = viewHolder as PageOnBoardingAdapterDelegate.PageOnBoardingViewHolder,
            list = list,
        )

    protected open fun isPageOnBoarding(
        item: LanroRiaAdapter.ChordItem,
        items: List<Any>,
        position: Int,
    ): Boolean = item is PageOnBoarding

    protected open fun bindPageOnBoarding(
        model: PageOnBoarding,
        viewHolder: PageOnBoardingViewHolder,
        list: List<Any?>
    ) {
        viewHolder.bind(model)
    }

    /**
     * Width and height both match the parent, so each page fills the whole list area.
     */
    protected override fun c(viewGroup: ViewGroup): PageOnBoardingViewHolder =
        PageOnBoardingViewHolder(
            PageOnBoardingPracticeView(viewGroup.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            }
        )

    class PageOnBoardingViewHolder(private val view: PageOnBoardingPracticeView) : RecyclerView.ViewHolder(view) {

        // Binding only forwards the page; the practice view decides what to show from it.
        fun bind(adapterModel: PageOnBoarding) {
            view.setPageOnBoarding(adapterModel)
        }
    }
}
