/*
 * Claims list items that are ChordViewModel instances, creates a lesson sequence chord cell view
 * for each new holder, and pushes the matching view model into that cell when a position is bound.
 */
package chords.lesson2

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.ralvalor.android.apps.guitartuner.R
import com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_sequence_chord_cell_view.CyriRioCourseLessonSequenceChordCellView
import o4.b_2

internal class IxraNorAdapterDelegate : b_2() {

    override fun h(item: Any, allItems: List<Any?>, position: Int): Boolean {
        return item is ChordViewModel
    }

    override fun c(parent: ViewGroup): ChordCellViewHolder {
        val ctx =parent.context
        val view = CyriRioCourseLessonSequenceChordCellView(ctx)
        // The width comes from a fixed dimension resource, so all chord cells share one width, and
        // the height wraps the cell's content.
        view.layoutParams = LayoutParams(
            parent.resources.getDimensionPixelSize(R.dimen.lesson_sequence_chord_cell_width),
            LayoutParams.WRAP_CONTENT
        )
        return ChordCellViewHolder(view)
    }

    public override fun j(item: Any, viewHolder: ViewHolder, allItems: List<Any?>) {
        // The cast assumes the holder was created by c in this delegate; any other holder type
        // throws ClassCastException.
        bindViewModel(item, viewHolder as ChordCellViewHolder, allItems)
    }

    private fun bindViewModel(item: Any, viewHolder: ChordCellViewHolder, allItems: List<Any?>) {
        viewHolder.cellView.setViewModel(item as ChordViewModel)
    }

    internal class ChordCellViewHolder(
        val cellView: CyriRioCourseLessonSequenceChordCellView
    ) : ViewHolder(cellView)
}
