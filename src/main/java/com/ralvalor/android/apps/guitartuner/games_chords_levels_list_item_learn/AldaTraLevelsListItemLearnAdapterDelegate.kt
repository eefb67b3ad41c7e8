/*
 * Supplies the row type for learn items in the chords levels list by extending a_2 and overriding
 * a, b and c. a builds an AldaTraLevelsListItemLearnView and wraps it in a ViewHolder. b accepts
 * an item only when it is a GamesChordsLevelsListItemLearn. c hands that item to the holder, which
 * puts off binding until its view is attached to a window.
 */
package com.ralvalor.android.apps.guitartuner.games_chords_levels_list_item_learn

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralvalor.android.apps.guitartuner.games_chords_levels_list.AldaTraLevelsListAdapterDelegate
import i.f.a.a_2
import tuner.shared.base.core.app.learnitem.GamesChordsLevelsListItemLearn

internal class AldaTraLevelsListItemLearnAdapterDelegate : a_2<GamesChordsLevelsListItemLearn,
        AldaTraLevelsListAdapterDelegate.ListItem,
        AldaTraLevelsListItemLearnAdapterDelegate.ViewHolder>() {

    override fun a(parent: ViewGroup) = run {
        val context = parent.context
        val view = AldaTraLevelsListItemLearnView(context)
        // A view built in code has no layout params, so they are set here: full list width and the
        // height of its content.
        view.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        )
        ViewHolder(view)
    }

    override fun b(
            item: AldaTraLevelsListAdapterDelegate.ListItem,
            items: List<AldaTraLevelsListAdapterDelegate.ListItem>,
            position: Int
    ): Boolean {
        return item is GamesChordsLevelsListItemLearn
    }

    /**
     * payloads are ignored, so a partial update still rebinds the whole item.
     */
    override fun c(item: GamesChordsLevelsListItemLearn, holder: ViewHolder, payloads: List<Any>) {
        holder.bind(item)
    }


    internal class ViewHolder(val view: AldaTraLevelsListItemLearnView) : RecyclerView.ViewHolder(view) {

        fun bind(item: GamesChordsLevelsListItemLearn) {
            // A view already on screen is bound at once. A new one is bound only after it is
            // attached, which is when AldaTraLevelsListItemLearnView attaches its presenter.
            if (view.isAttachedToWindow) {
                view.bind(item.brilaTra)
            } else {
                // Wait view to be attached.
                view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(view: View) {
                        // The listener removes itself first so it runs once; without that, every
                        // later reattach would bind this same item again.
                        this@ViewHolder.view.removeOnAttachStateChangeListener(this)
                        this@ViewHolder.view.bind(item.brilaTra)
                    }

                    override fun onViewDetachedFromWindow(view: View) {
                    }
                })
            }
        }

    }
}
