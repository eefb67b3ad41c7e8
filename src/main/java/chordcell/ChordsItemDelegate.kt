/*
 * Lets the list adapter claim ChordCellViewModel items, build a timed chord cell view for each and
 * pass it the bound item, which the view then draws itself.
 */
package chordcell

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView.LayoutParams
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.ralvalor.android.apps.guitartuner.chords_detection_course_lesson_timed_sequence_chord_cell_view.CyriRioCourseLessonTimedSequenceChordCellView
import o4.b_2

/**
 * The timed lesson list's delegate for its chords: a timed chord cell for each ChordCellViewModel.
 */
class ChordsItemDelegate : b_2() {

    override fun h(item: Any, allItems: List<Any?>, position: Int): Boolean = item is ChordCellViewModel

    override fun c(parent: ViewGroup): ViewHolder {
        val view = CyriRioCourseLessonTimedSequenceChordCellView(parent.context)
        // The cell's width follows its content, and its height fills the list.
        view.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        // ViewHolder is abstract, so an empty anonymous subclass wraps the view.
        return object : ViewHolder(view) {}
    }

    /**
     * Both casts assume that the item passed h's check and that the holder came from c.
     */
    public override fun j(item: Any, viewHolder: ViewHolder, allItems: List<Any?>) {
        (viewHolder.itemView as CyriRioCourseLessonTimedSequenceChordCellView).setViewModel(item as ChordCellViewModel)
    }
}
