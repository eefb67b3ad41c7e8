package app.audio

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import o4.b_2

/**
 * Renders a [BrilaTraItem] in a [RecyclerView] from the Games Chords levels list
 */
class BrilaTraAdapter : b_2() {

    /**
     * Takes only BrilaTraItem entries and returns false for any other ItemListener.
     */
    override fun h(item: Any, items: List<Any>, position: Int): Boolean =
        item is BrilaTraItem

    override fun j(item: Any, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as BrilaTraViewHolder).bind(item as BrilaTraItem)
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
