/*
 * Claims only ChordsItemViewModel items, creates one full-width ChordsDetailView per holder, and
 * binds each item by handing it to that view.
 */
package app.chords.detail

import o4.b_2
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ChordsAdapter : b_2() {

    override fun h(
        item: Any,
        items: List<Any>,
        position: Int
    ): Boolean = item is ChordsItemViewModel

    override fun j(
        item: Any,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        // The casts hold because h only claims ChordsItemViewModel items.
        (holder as ChordsViewHolder).view.setViewModel(item as ChordsItemViewModel)
    }

    override fun c(parent: ViewGroup): ChordsViewHolder = ChordsViewHolder(
        ChordsDetailView(parent.context).apply {
            // Width matches the parent and height wraps the content, so each detail view fills its
            // row horizontally.
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
    )

    class ChordsViewHolder(val view: ChordsDetailView) : RecyclerView.ViewHolder(view)
}
