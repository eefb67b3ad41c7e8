/*
 * Turns each chord group id string of the list into an AldaTraListItemView row. Every holder
 * shares the one click callback given to the delegate. On bind, the holder hands that callback to
 * the view, then shows the id at once if the view is attached, or after its next attach otherwise,
 * since the view's presenter only receives its view in onAttachedToWindow.
 */
package com.ralvalor.android.apps.guitartuner.games_chords_list_item

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import i.i.a.a.b.d0.ChordsGroup

class AldaTraListItemAdapterDelegate(
    private val onChordsGroupItemClicked : (ChordsGroup)-> Unit
) :
    AbsListItemAdapterDelegate<String, String, AldaTraListItemAdapterDelegate.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = AldaTraListItemView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return ViewHolder(view, onChordsGroupItemClicked)
    }

    /**
     * This is the only delegate in AldaTraListAdapterDelegate, so it accepts every String
     * item, each a chord group id.
     */
    override fun isForViewType(item: String, items: List<String>, position: Int) = true

    /**
     * Payloads are ignored, so each bind repeats the full setup.
     */
    override fun onBindViewHolder(
        item: String,
        holder: ViewHolder,
        payloads: MutableList<Any>
    ) {
        val chordGroupId = item
        holder.bind(chordGroupId)
    }

    class ViewHolder(
        val view: AldaTraListItemView,
        val onChordsGroupItemClicked: (ChordsGroup)-> Unit
    ) :
        RecyclerView.ViewHolder(view) {

        fun bind(chordGroupId: String) {
            // Set on every bind so a recycled view always holds this holder's callback.
            view.setOnItemClicked(onChordsGroupItemClicked)
            when {
                view.isAttachedToWindow ->
                    view.showChordGroup(chordGroupId)
                else ->
                    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View?) {
                            // Removed first so the id is shown once, on the first attach after
                            // bind.
                            view.removeOnAttachStateChangeListener(this)
                            view.showChordGroup(chordGroupId)
                        }

                        override fun onViewDetachedFromWindow(v: View?) {
                            // Empty
                        }
                    })

            }
        }
    }
}
