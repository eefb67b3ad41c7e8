/*
 * Adapter delegate that accepts ChordsViewModel items and creates full-width ChordsView2 rows. It
 * binds each item by handing it to the row's view, which renders it through its presenter.
 */
package ui.chords2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import o4.b_2

class ChordsAdapter : b_2() {

    override fun h(item: Any, items: MutableList<Any?>, position: Int): Boolean {
        return item is ChordsViewModel
    }

    /**
     * These casts assume the row was accepted by h and created by c; any other item or holder type
     * throws ClassCastException.
     */
    override fun j(item: Any, viewHolder: RecyclerView.ViewHolder, list: MutableList<Any?>) {
        (viewHolder as ChordsViewHolder).view.setViewModel(item as ChordsViewModel)
    }

    override fun c(viewGroup: ViewGroup): ChordsViewHolder {
        val view = ChordsView2(viewGroup.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return ChordsViewHolder(view)
    }

    class ChordsViewHolder(val view: ChordsView2) : RecyclerView.ViewHolder(view)
}
