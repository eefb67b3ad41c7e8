/*
 * Shows a list of instruments in a RecyclerView and marks one as selected with a check icon. The
 * adapter keeps its own copy of the models. Setting the list or the selection rebinds every row,
 * and the selected flag on each model is recomputed at bind time.
 */
package ui.instruments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.instruments.InstrumentModel
import app.music.InstrumentType
import com.ralvalor.android.apps.guitartuner.R

class InstrumentsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter owns this list. setInstruments copies into it, so later changes to the caller's
     * list are not shown.
     */
    private val instruments: MutableList<InstrumentModel> = ArrayList()
    /**
     * When this is null, no row matches, so every row shows the unchecked icon.
     */
    private var selectedInstrument: InstrumentType? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InstrumentViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.f, parent, false)
        return InstrumentViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast assumes onCreateViewHolder is the only source of holders.
        val viewHolder = holder as InstrumentViewHolder
        bindInstrument(viewHolder, position)
    }

    /**
     * This returns the internal list itself, typed read-only, so it reflects later calls to
     * setInstruments.
     */
    val allInstruments: List<InstrumentModel>
        get() = instruments

    fun setInstruments(instruments: List<InstrumentModel>) {
        this.instruments.clear()
        this.instruments.addAll(instruments)
        notifyDataSetChanged()
    }

    fun setSelectedInstrument(instrument: InstrumentType) {
        selectedInstrument = instrument
        // The previous and new selections can be anywhere, so the whole list is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return instruments.size
    }

    fun bindInstrument(holder: InstrumentViewHolder, position: Int) {
        val instrumentModel = instruments[position]
        // This writes to the shared model. Models are only updated when their row is bound.
        instrumentModel.selected = instrumentModel.type == selectedInstrument
        holder.bind(instrumentModel)
    }

    inner class InstrumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val nameView: TextView = itemView.findViewById(R.id.n)
        private val icon: ImageView = itemView.findViewById(R.id.m)
        private val checkIcon: ImageView = itemView.findViewById(R.id.l)

        fun bind(item: InstrumentModel) {
            nameView.setText(item.name)
            icon.setImageResource(item.iconRes)
            checkIcon.setImageResource(
                if (item.selected) R.drawable.b else R.drawable.a
            )
        }
    }
}
