package app.audio

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralvalor.android.apps.guitartuner.games_chords_levels_list.LevelsListAdapter
import o4.b_2

/**
 * Renders a [BrilaTraItem] in a [RecyclerView] from the Games Chords levels list
 */
class BrilaTraAdapter : b_2<BrilaTraItem, LevelsListAdapter.ItemListener, BrilaTraAdapter.BrilaTraViewHolder>() {

    /**
     * Takes only BrilaTraItem entries and returns false for any other ItemListener.
     */
    override fun h(item: LevelsListAdapter.ItemListener, items: List<LevelsListAdapter.ItemListener>, position: Int): Boolean =
        item is BrilaTraItem

    override fun j(item: BrilaTraItem, holder: BrilaTraViewHolder, payloads: List<Any>) {
        holder.bind(item)
    }

    override fun c(parent: ViewGroup): BrilaTraViewHolder {
        val context = parent.context
        val view = BrilaTraView(context)
        // Full width, with height taken from the content.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return BrilaTraViewHolder(view)
    }

    class BrilaTraViewHolder(private val view: BrilaTraView) : RecyclerView.ViewHolder(view) {

        fun bind(item: BrilaTraItem) {
            // setBrilaTra reaches the presenter, which needs the screen registered in
            // onAttachedToWindow. Binding a detached view is therefore put off until attach.
            if (view.isAttachedToWindow) {
                view.setBrilaTra(item.brilaTra)
            } else {
                view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        // The listener removes itself, so the level is applied on the first attach
                        // only.
                        view.removeOnAttachStateChangeListener(this)
                        view.setBrilaTra(item.brilaTra)
                    }

                    override fun onViewDetachedFromWindow(v: View) {
                    }
                })
            }
        }
    }
}
