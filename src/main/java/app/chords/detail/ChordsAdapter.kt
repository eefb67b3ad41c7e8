package app.chords.detail

import adapter.AdapterDelegate
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class ChordsAdapter : AdapterDelegate<ChordsAdapter.ChordsViewHolder>() {

    override fun isForViewType(
        item: Any,
        items: List<Any>,
        position: Int
    ): Boolean = item is ChordsItemViewModel

    override fun bindItem(
        item: Any,
        holder: ChordsViewHolder,
        payloads: List<Any>
    ) {
        // The cast holds because isForViewType only claims ChordsItemViewModel items.
        holder.view.setViewModel(item as ChordsItemViewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ChordsViewHolder = ChordsViewHolder(
        ChordsDetailView(parent.context).apply {
            // The view is built without a parent, so RecyclerView params are set here: full width,
            // height from the content.
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
    )

    class ChordsViewHolder(val view: ChordsDetailView) : RecyclerView.ViewHolder(view)
}
