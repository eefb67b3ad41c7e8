/*
 * Creates and binds the chord pages of the game chords list: override a builds a PageChordView, b
 * accepts only PageChord items, and c casts the item and passes it to the holder, which sets it on
 * the view only once the view is attached to a window.
 */
package com.ralvalor.android.apps.guitar_tuner.game_chords.internal.page_chord_view

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.android.apps.guitar_tuner.game_chords.internal.page_chord.PageChord
import com.ralvalor.android.apps.guitar_tuner.game_chords.internal.game_chords_activity.LanroRiaActivityAdapter
import i.f.a.a_2

internal class PageChordAdapterDelegate : a_2<LanroRiaActivityAdapter.ActivityItem, LanroRiaActivityAdapter.ActivityItem, PageChordAdapterDelegate.ViewHolder>() {

    override fun a(parent: ViewGroup): ViewHolder {
        val context = parent.context
        val view = PageChordView(context)
        // Both dimensions match the parent, so each chord page fills the whole list area.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return ViewHolder(view)
    }

    override fun b(
        item: LanroRiaActivityAdapter.ActivityItem,
        items: List<LanroRiaActivityAdapter.ActivityItem>,
        position: Int
    ): Boolean {
        return item is PageChord
    }

    override fun c(
        item: LanroRiaActivityAdapter.ActivityItem,
        holder: ViewHolder,
        payloads: List<Any>
    ) {
        val model = item as PageChord
        holder.bind(model)
    }

    internal class ViewHolder(val view: PageChordView): RecyclerView.ViewHolder(view) {

        fun bind(pageChord: PageChord) {
            // An attached view has already passed its wrapper to the presenter in
            // onAttachedToWindow, so the chord is set at once; a detached view gets it on its next
            // attach instead.
            if (view.isAttachedToWindow) {
                view.setPageChord(pageChord)
            } else {
                view.addOnAttachStateChangeListener(object: View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(attachedView: View) {
                        // The listener removes itself before setting the chord, so this chord is
                        // applied on that one attach and not again when the recycled view is
                        // reattached later.
                        view.removeOnAttachStateChangeListener(this)
                        view.setPageChord(pageChord)
                    }

                    override fun onViewDetachedFromWindow(view: View) {}
                })
            }

        }
    }
}
