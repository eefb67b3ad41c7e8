/*
 * Claims list items that are CourseViewModel instances, builds a full-width CyriRioCourseView for
 * each row, and binds by passing the item to that view's setViewModel. All rendering happens in
 * the view's own presenter.
 */
package app.cyririo.view

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class CyriRioCourseAdapterDelegate : o4.b_2() {

    override fun h(o: Any, items: List<Any>, position: Int): Boolean {
        return o is CourseViewModel
    }

    /**
     * The holder cast relies on c below having made every holder this delegate receives. Payloads
     * are passed on, but bindCourse ignores them.
     */
    override fun j(data: Any, viewHolder: RecyclerView.ViewHolder, payloads: List<Any?>) {
        bindCourse(
            viewModel = data,
            viewHolder = viewHolder as CyriRioCourseViewHolder,
            payloads = payloads,
        )
    }

    protected open fun bindCourse(
        viewModel: Any,
        viewHolder: CyriRioCourseViewHolder,
        payloads: List<Any?>,
    ) {
        viewHolder.view.setViewModel(viewModel as CourseViewModel)
    }

    /**
     * Width matches the parent and height wraps content, so each row is as tall as the inflated
     * course layout.
     */
    protected override fun c(viewGroup: ViewGroup): CyriRioCourseViewHolder {
        val view = CyriRioCourseView(viewGroup.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        }
        return CyriRioCourseViewHolder(view)
    }

    class CyriRioCourseViewHolder(
        val view: CyriRioCourseView,
    ) : RecyclerView.ViewHolder(view)
}
