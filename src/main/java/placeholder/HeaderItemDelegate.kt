/*
 * Recognises the rest marker by identity and builds a blank View that is one chord cell wide and
 * as tall as the list. Binding puts nothing into it.
 */
package placeholder

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.ralvalor.android.apps.guitartuner.R
import o4.b_2

/**
 * The timed lesson list's delegate for its rests: an empty cell of a chord cell's width.
 */
class HeaderItemDelegate : b_2() {

    /**
     * Only the PlaceholderItem singleton matches, because === compares identity.
     */
    override fun h(item: Any, allItems: List<Any?>, position: Int): Boolean = item === PlaceholderItem

    override fun c(parent: ViewGroup): ViewHolder {
        val view = View(parent.context)
        view.layoutParams = LayoutParams(
            parent.resources.getDimensionPixelSize(R.dimen.lesson_sequence_chord_cell_width),
            LayoutParams.MATCH_PARENT
        )
        return object : ViewHolder(view) {}
    }

    /**
     * Nothing to bind, because the cell has no content.
     */
    public override fun j(item: Any, viewHolder: ViewHolder, allItems: List<Any?>) = Unit
}
