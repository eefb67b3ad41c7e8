/*
 * Adapter that handles chord items of type NorlaRelModel. It builds a full-size NorlaRelView
 * holder for each one and binds the model to it. h reports whether an item is a NorlaRelModel. j
 * casts the item and the holder, then binds. c creates the holder. The holder sets the chord on
 * the view right away when the view is attached, and otherwise waits for the attach.
 */
package norlarel

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaAdapter.ChordItem

class NorlaRelAdapter: o4.b_2() {

    override fun h(
        item: Any,
        items: List<Any>,
        position: Int
    ): Boolean {
        // An item that is not a ChordItem throws ClassCastException here, before the type check
        // runs.
        val chordItem = item as ChordItem
        return matchesItem(chordItem, items, position)
    }

    override fun j(
        item: Any,
        holder: RecyclerView.ViewHolder,
        list: List<Any>
    ) {
        val chordItem = item as ChordItem
        val norlaRelViewHolder = holder as NorlaRelViewHolder
        bindItem(chordItem, norlaRelViewHolder, list)
    }

    protected fun matchesItem(
        o: ChordItem,
        list: List<Any?>,
        position: Int
    ): Boolean {
        // Only the model's type decides the match.
        return o is NorlaRelModel
    }

    protected fun bindItem(
        model: ChordItem,
        viewHolder: NorlaRelViewHolder,
        list: List<Any>
    ) {
        // This cast relies on matchesItem having accepted the item, because any other ChordItem
        // type throws.
        val pageModel = model as NorlaRelModel
        viewHolder.bindPageChord(pageModel)
    }

    override fun c(viewGroup: ViewGroup): NorlaRelViewHolder {
        val context = viewGroup.context
        val norlaRelView = NorlaRelView(context).apply {
            // The view fills the parent in both directions, so each page takes the whole list
            // area.
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.MATCH_PARENT
            )
        }
        return NorlaRelViewHolder(norlaRelView)
    }

    class NorlaRelViewHolder(
        private val view: NorlaRelView
    ) : RecyclerView.ViewHolder(view) {

        fun bindPageChord(pageChord: NorlaRelModel) {
            // NorlaRelView attaches its presenter only in onAttachedToWindow, so the chord waits
            // until the view is attached.
            if (view.isAttachedToWindow) {
                view.setPageChord(pageChord)
            } else {
                view.addOnAttachStateChangeListener(
                    object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {
                            // The listener removes itself first, so a later reattach does not set
                            // the chord again.
                            view.removeOnAttachStateChangeListener(this)
                            view.setPageChord(pageChord)
                        }

                        override fun onViewDetachedFromWindow(v: View) = Unit
                    }
                )
            }
        }
    }
}
