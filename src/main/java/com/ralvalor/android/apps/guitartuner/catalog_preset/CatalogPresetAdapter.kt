/*
 * Shows a mixed list of category headers and tunings. TITLE models become plain text headers, and
 * every other model becomes a tuning row. Each tuning row is drawn in one of three states chosen
 * in onBindViewHolder: selected, locked or plain. Clicks on a tuning row are reported to the
 * optional listener. setCatalogModels and setSelectedTuning both redraw every row, and the
 * selection is compared on each bind rather than stored in the models.
 */
package com.ralvalor.android.apps.guitartuner.catalog_preset

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.ralvalor.guitartuner.R
import com.tuner.android.apps.guitartuner.tuning.Tuning
import com.tuner.android.apps.guitartuner.catalog.CatalogModel
import com.tuner.android.apps.guitartuner.catalog.CatalogModelType

internal class CatalogPresetAdapter(
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val catalogModels = mutableListOf<CatalogModel>()
    private var selectedTuning: Tuning? = null
    /**
     * Both drawables are loaded once at construction and shared by every row; the !! throws if a
     * drawable cannot be loaded.
     */
    val selectTuningDrawable = ContextCompat.getDrawable(context, R.drawable.catalog_preset_selected_tuning)!!
    val lockTuningDrawable = ContextCompat.getDrawable(context, R.drawable.catalog_preset_rewarded)!!
    var listener: OnTuningSelectedListener? = null

    override fun getItemCount(): Int {
        return catalogModels.size
    }

    override fun getItemViewType(position: Int): Int {
        // Uses identity comparison against the TITLE constant; any other type value gets the
        // preset view type.
        return if (catalogModels[position].type === CatalogModelType.TITLE) {
            VIEW_TYPE_CATEGORY
        } else {
            VIEW_TYPE_PRESET
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val catalogModel = catalogModels[position]

        if (holder is CategoryViewHolder) {
            val categoryName = catalogModel.name
            (holder.itemView as TextView).text = categoryName
        } else if (holder is PresetViewHolder) {
            // Non-title models must carry a tuning and a locked flag; if either is null, this code
            // throws.
            val tuning = catalogModel.tuning!!
            val selected = selectedTuning == tuning
            val locked = catalogModel.locked!!

            holder.nameView.text = tuning.name

            // Selection wins over locking: a tuning that is both selected and locked shows the
            // selected icon and colour, not the lock.
            if (selected) {
                holder.stateView.visibility = View.VISIBLE
                holder.stateView.setImageDrawable(selectTuningDrawable)
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.catalog_preset_selected_name))
            } else if (locked) {
                holder.stateView.visibility = View.VISIBLE
                holder.stateView.setImageDrawable(lockTuningDrawable)
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.catalog_preset_name))
            } else {
                // Hides the icon and resets the colour, because a recycled holder may still show
                // the state of another row.
                holder.stateView.visibility = View.GONE
                holder.nameView.setTextColor(ContextCompat.getColor(context, R.color.catalog_preset_name))
            }

            // The listener is read at click time, so a listener set after binding still gets the
            // event; with none set, the click is ignored.
            holder.itemView.setOnClickListener {
                listener?.onTuningSelected(tuning)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        if (viewType == VIEW_TYPE_CATEGORY) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.catalog_preset_item_category, parent, false)
            viewHolder = CategoryViewHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.catalog_preset_item, parent, false)
            viewHolder = PresetViewHolder(itemView)
        }

        return viewHolder
    }

    fun setCatalogModels(catalogModels: List<CatalogModel>) {
        this.catalogModels.clear()
        this.catalogModels.addAll(catalogModels)
        notifyDataSetChanged()
    }

    fun setSelectedTuning(tuning: Tuning) {
        selectedTuning = tuning
        notifyDataSetChanged()
    }

    inner class CategoryViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class PresetViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.catalog_preset_item_name)
        val stateView: ImageView = view.findViewById(R.id.catalog_preseter_item_state)
    }

    interface OnTuningSelectedListener {
        fun onTuningSelected(tuning: Tuning)
    }

    companion object {
        private const val VIEW_TYPE_CATEGORY = 0
        private const val VIEW_TYPE_PRESET = 1
    }
}
