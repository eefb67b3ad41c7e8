package brilatra

import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.recyclerview.widget.RecyclerView
import o4.b_2

class BrilaTraItemAdapterDelegate : b_2() {

    /**
     * Each row view fills the list width and takes only the height its content needs.
     */
    protected override fun c(parent: ViewGroup): BrilaTraViewHolder {
        val ctx = parent.context
        val view = BrilaTraView(ctx).apply {
            layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
        return BrilaTraViewHolder(view)
    }

    /**
     * Claims a row only when it is a BrilaTraItem. Position and earlier items play no part.
     */
    protected override fun h(
        item: Any,
        previousItems: List<Any>,
        itemIdx: Int
    ): Boolean = item is BrilaTraItem

    /**
     * Payloads are ignored, so every bind is a full rebind.
     */
    protected override fun j(
        item: Any,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as BrilaTraViewHolder).bindItem(item as BrilaTraItem)
    }

    class BrilaTraViewHolder(private val view: BrilaTraView) : RecyclerView.ViewHolder(view) {

        fun bindItem(item: BrilaTraItem) {
            // The view's presenter only works while the view is attached, so delay until then.
            if (view.isAttachedToWindow) {
                view.setBrilaTra(item.brilaTra)
            } else {
                // The listener removes itself on first attach, so it sets the level once and then
                // stops.
                view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        view.removeOnAttachStateChangeListener(this)
                        view.setBrilaTra(item.brilaTra)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                        // Nothing to do here.
                    }
                })
            }
        }
    }
}
