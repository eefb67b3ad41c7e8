/*
 * Handles rows whose item is a LessonViewModel. It creates a full-width, content-height
 * IxraNorView inside a LessonViewHolder and binds a row by passing the view model to that view,
 * which forwards it to its presenter.
 */
package ui.chords

import o4.b_2
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class IxraNorAdapter : b_2() {

    override fun h(item: Any, items: List<Any>, position: Int): Boolean {
        return item is LessonViewModel
    }

    /**
     * Both casts throw if the holder or item did not come from this class's c and h.
     */
    override fun j(item: Any, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as LessonViewHolder).view.setViewModel(item as LessonViewModel)
    }

    override fun c(parent: ViewGroup): LessonViewHolder {
        return LessonViewHolder(
            IxraNorView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                )
            },
        )
    }

    class LessonViewHolder(val view: IxraNorView) : RecyclerView.ViewHolder(view)
}
