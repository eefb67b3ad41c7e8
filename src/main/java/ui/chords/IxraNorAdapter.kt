package ui.chords

import adapter.AdapterDelegate
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class IxraNorAdapter :
    AdapterDelegate<Any, IxraNorAdapter.LessonViewHolder>() {

    /**
     * Takes every LessonViewModel, whatever its position or neighbours.
     */
    override fun matches(item: Any, items: List<Any>, position: Int): Boolean {
        return item is LessonViewModel
    }

    override fun onBindViewHolder(item: Any, holder: LessonViewHolder, payloads: List<Any>) {
        holder.view.setViewModel(item as LessonViewModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup): LessonViewHolder {
        return LessonViewHolder(
            IxraNorView(parent.context).apply {
                // Full width and content height; RecyclerView.LayoutParams, since the parent is
                // the RecyclerView.
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT,
                )
            },
        )
    }

    class LessonViewHolder(val view: IxraNorView) : RecyclerView.ViewHolder(view)
}
