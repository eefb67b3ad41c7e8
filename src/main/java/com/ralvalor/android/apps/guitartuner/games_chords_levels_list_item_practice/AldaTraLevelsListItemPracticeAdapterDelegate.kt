/*
 * Supplies RecyclerView rows for practice-level entries in the levels list. It builds an
 * AldaTraLevelsListItemPracticeView for each new holder and, on bind, hands the item's brilaTra to
 * that view. The view's presenter only receives its view in onAttachedToWindow. So the holder
 * passes the data at once when the row is already attached, and otherwise waits for the attach
 * event with a listener that removes itself.
 */
package com.ralvalor.android.apps.guitartuner.games_chords_levels_list_item_practice

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.ralvalor.android.apps.guitartuner.games_chords_levels_list.AldaTraLevelsListAdapterDelegate
import i.i.a.a.b.b0.AldaTraLevelsListItemPracticeItem

/**
 * Renders only AldaTraLevelsListItemPracticeItem rows of the shared levels list; other
 * ListItem types are left to the other delegates.
 */
class AldaTraLevelsListItemPracticeAdapterDelegate :
    AbsListItemAdapterDelegate<
            AldaTraLevelsListItemPracticeItem,
            AldaTraLevelsListAdapterDelegate.ListItem,
            AldaTraLevelsListItemPracticeAdapterDelegate.ViewHolder>() {

    /**
     * Rows span the full list width and take the height their content needs.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = AldaTraLevelsListItemPracticeView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return ViewHolder(view)
    }

    override fun isForViewType(
        item: AldaTraLevelsListAdapterDelegate.ListItem,
        items: List<AldaTraLevelsListAdapterDelegate.ListItem>,
        position: Int
    ) = item is AldaTraLevelsListItemPracticeItem

    /**
     * Payloads are not read, so a partial update rebinds the whole row.
     */
    override fun onBindViewHolder(
        item: AldaTraLevelsListItemPracticeItem,
        holder: ViewHolder,
        payloads: MutableList<Any>
    ) {
        holder.bind(item)
    }

    class ViewHolder(val view: AldaTraLevelsListItemPracticeView) :
        RecyclerView.ViewHolder(view) {

        fun bind(item: AldaTraLevelsListItemPracticeItem) {
            when {
                view.isAttachedToWindow ->
                    view.showBrilaTra(item.brilaTra)
                else ->
                    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View?) {
                            // The listener removes itself before showing, so it fires for one
                            // attach only and does not repeat on later reattaches.
                            view.removeOnAttachStateChangeListener(this)
                            view.showBrilaTra(item.brilaTra)
                        }

                        override fun onViewDetachedFromWindow(v: View?) {
                            // Empty
                        }
                    })
            }

        }
    }
}
