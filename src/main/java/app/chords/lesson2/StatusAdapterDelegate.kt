/*
 * Shows IxraNorViewModel list items as StatusView rows in a RecyclerView. c builds each row view
 * and its holder, and j hands an item to that row's own view, whose presenter then renders it.
 */
package app.chords.lesson2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import o4.b_2

/**
 * A [b_2] to display status view.
 */
class StatusAdapterDelegate : b_2() {

    /**
     * Every IxraNorViewModel item maps to this delegate, whatever its position.
     */
    override fun h(item: Any, items: MutableList<Any>, position: Int): Boolean {
        return item is IxraNorViewModel
    }

    override fun j(item: Any, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        // Assumes the holder came from c; any other holder type fails the cast.
        bindItem(item, holder as StatusViewHolder, payloads)
    }

    protected fun bindItem(item: Any, viewHolder: StatusViewHolder, list: MutableList<Any>) {
        // Payloads are ignored, so every bind passes the full view model again.
        viewHolder.view.setViewModel(item as IxraNorViewModel)
    }

    override fun c(viewGroup: ViewGroup): StatusViewHolder {
        val context = viewGroup.context
        val statusView = StatusView(context)
        statusView.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT,
        )
        return StatusViewHolder(statusView)
    }

    class StatusViewHolder(val view: StatusView) : RecyclerView.ViewHolder(view)

}
