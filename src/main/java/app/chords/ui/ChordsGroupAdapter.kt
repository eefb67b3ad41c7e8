/*
 * Supplies chord-group rows to a RecyclerView, where each item is a chord group id string shown in
 * its own ChordsGroupView. Row creation builds a full-width view and a holder that carries the
 * level-list click callback. Binding sets that callback on the view and then passes the id to it,
 * waiting for window attachment when needed.
 */
package app.chords.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import o4.b_2
import chords.list.BrilaTraList

class ChordsGroupAdapter(
    private val onChordsGroupItemClicked: (BrilaTraList) -> Unit
) : b_2() {
    override fun h(
        item: Any,
        items: MutableList<Any>,
        position: Int
    ): Boolean {
        // Casts the item to String, so a non-String item throws ClassCastException here. isForItem
        // returns true for every item, so every item is claimed.
        return isForItem(item as String, items, position)
    }

    override fun j(
        item: Any,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        bindItem(
            item as String,
            holder as ChordsGroupViewHolder,
            payloads
        )
    }

    /**
     * Each row fills the parent's width and wraps its content height, and every holder gets the
     * same click callback.
     */
    override fun c(parent: ViewGroup): ChordsGroupViewHolder {
        val chordGroupView = ChordsGroupView(parent.context)
        chordGroupView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return ChordsGroupViewHolder(chordGroupView, onChordsGroupItemClicked)
    }

    protected fun isForItem(item: String, items: MutableList<Any>, position: Int): Boolean {
        return true
    }

    protected open fun bindItem(
        item: String,
        holder: ChordsGroupViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    class ChordsGroupViewHolder(
        private val view: ChordsGroupView,
        private val onChordsGroupItemClicked: (BrilaTraList) -> Unit
    ) : RecyclerView.ViewHolder(view) {
        fun bind(chordGroupId: String) {
            // Set before the group is shown because the view's level-list callback reads a
            // lateinit field, which throws if it is read before it is set.
            view.setOnItemClicked(onChordsGroupItemClicked)
            if (view.isAttachedToWindow) {
                view.showChordGroup(chordGroupId)
            } else {
                // The presenter is only attached once the view is in the window
                view.addOnAttachStateChangeListener(object :
                    View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        // The listener removes itself, so showing the group is a one-shot action
                        // and a later reattach does not run it again.
                        view.removeOnAttachStateChangeListener(this)
                        view.showChordGroup(chordGroupId)
                    }

                    override fun onViewDetachedFromWindow(v: View) { }
                })
            }
        }
    }
}
