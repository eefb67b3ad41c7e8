/*
 * Lets a list show PageViewModel items as PageView rows. The type check accepts only
 * PageViewModel, row creation builds a full-width PageView of wrapping height, and binding hands
 * the item to that view.
 */
package app.jalsavik

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import o4.b_2

class ViewModelAdapterDelegate() : b_2() {

    override fun h(`object`: Any, items: List<*>, position: Int) =
        `object` is PageViewModel

    /**
     * Both casts assume the holder was made by c and the item passed the check in h.
     */
    override fun j(
        `object`: Any,
        viewHolder: RecyclerView.ViewHolder,
        items: List<*>,
    ) =
        bindViewModel(`object`, viewHolder as ViewModelViewHolder, items)

    protected fun bindViewModel(
        viewModel: Any,
        viewHolder: ViewModelViewHolder,
        items: List<*>,
    ) {
        viewHolder.view.setViewModel(viewModel as PageViewModel)
    }

    protected override fun c(parent: ViewGroup): ViewModelViewHolder {
        val context = parent.context
        val pageView = PageView(context)
        pageView.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        return ViewModelViewHolder(pageView)
    }

    class ViewModelViewHolder(val view: PageView) : RecyclerView.ViewHolder(view) {

    }
}
