/*
 * Shows a RecyclerView list mixing category headings and tunings, marking the selected tuning and
 * any active ones with an icon and text colour. setItems replaces the list and setSelectedTuning
 * moves the highlight; both redraw every row. getItemViewType and onCreateViewHolder pick one of
 * two row layouts by item type, and onBindViewHolder fills the matching holder. Taps on tuning
 * rows go to the listener field.
 */
package ui.tuninglist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.music.Tuning
import com.ralvalor.android.apps.guitartuner.R
import catalog.ListItem
import catalog.ListItemType

internal class TuningListAdapter(
    private val context: Context,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<ListItem>()
    private var selectedTuning: Tuning? = null

    var listener: TuningSelectionListener? = null

    /**
     * Both icons are loaded once at construction; the !! throws if a drawable cannot be resolved.
     */
    private val selectedIcon = ContextCompat.getDrawable(context, R.drawable.d)!!
    private val activeIcon = ContextCompat.getDrawable(context, R.drawable.c)!!

    fun setItems(catalogModels: List<ListItem>) {
        items.clear()
        items.addAll(catalogModels)
        notifyDataSetChanged()
    }

    fun setSelectedTuning(tuning: Tuning) {
        this.selectedTuning = tuning
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * TITLE items map to CATEGORY (0) and all others to TUNING (1); onCreateViewHolder relies on
     * these same two values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (items[position].type == ListItemType.TITLE) {
            CATEGORY
        } else {
            TUNING
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        if (holder is CategoryViewHolder) {
            holder.bindCategory(item.categoryName)
        } else if (holder is TuningViewHolder) {
            // Non-title items must carry both tuning and isActive; a null in either throws here.
            val tuning = item.tuning!!
            // Selection uses equals against the tuning passed to setSelectedTuning; before any
            // call nothing is selected.
            holder.bind(tuning, selectedTuning == tuning, item.isActive!!)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == CATEGORY) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.i, parent, false)
            CategoryViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.h, parent, false)
            TuningViewHolder(view)
        }
    }

    private inner class TuningViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val nameView: TextView = view.findViewById(R.id.s)
        private val iconView: ImageView = view.findViewById(R.id.t)

        fun bind(tuning: Tuning, isSelected: Boolean, isActive: Boolean) {
            nameView.text = tuning.name

            // Selection outranks activity: a tuning that is both selected and active gets the
            // selected icon and its own text colour, an active one gets the other icon, and any
            // other row hides the icon.
            if (isSelected) {
                iconView.visibility = View.VISIBLE
                iconView.setImageDrawable(selectedIcon)
                nameView.setTextColor(ContextCompat.getColor(context, R.color.b))
            } else if (isActive) {
                iconView.visibility = View.VISIBLE
                iconView.setImageDrawable(activeIcon)
                nameView.setTextColor(ContextCompat.getColor(context, R.color.a))
            } else {
                iconView.visibility = View.GONE
                nameView.setTextColor(ContextCompat.getColor(context, R.color.a))
            }

            // The listener is read at click time, so one assigned after binding still gets taps,
            // and a null listener ignores them.
            itemView.setOnClickListener {
                listener?.onTuningSelected(tuning)
            }
        }
    }

    private inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        /**
         * The category layout's root view must be a TextView, or the cast throws.
         */
        fun bindCategory(categoryName: String) {
            (itemView as TextView).text = categoryName
        }
    }

    companion object {
        private const val CATEGORY = 0
        private const val TUNING = CATEGORY + 1
    }

    interface TuningSelectionListener {
        fun onTuningSelected(tuning: Tuning)
    }
}
