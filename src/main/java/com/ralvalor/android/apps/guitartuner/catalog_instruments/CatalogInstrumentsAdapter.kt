/*
 * Lists instrument models in a RecyclerView and gives the row matching the selected instrument a
 * different background. Both setters replace state and then redraw every row with
 * notifyDataSetChanged. The selected flag is not trusted from callers. It is recomputed on each
 * bind by comparing the model's instrument with selectedInstrument, so the result is the same
 * whichever setter runs first.
 */
package com.ralvalor.android.apps.guitartuner.catalog_instruments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvalor.guitartuner.R
import com.tuner.android.apps.guitartuner.tuning.Instrument
import com.tuner.android.apps.guitartuner.catalog.InstrumentModel

internal class CatalogInstrumentsAdapter :
    RecyclerView.Adapter<CatalogInstrumentsAdapter.ViewHolder>() {

    val instrumentModels = mutableListOf<InstrumentModel>()
    private var selectedInstrument: Instrument? = null

    override fun getItemCount(): Int {
        return instrumentModels.size
    }

    fun setInstrumentModels(instrumentsModels: List<InstrumentModel>) {
        // Copies the elements into the adapter's own list, so later changes to the caller's list
        // do not change the rows.
        this.instrumentModels.clear()
        this.instrumentModels.addAll(instrumentsModels)
        notifyDataSetChanged()
    }

    fun setSelectedInstrument(selectedInstrument: Instrument) {
        this.selectedInstrument = selectedInstrument
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val instrumentModel = instrumentModels[position]
        // Writes the flag onto the model object itself, so the flag reflects the selection as of
        // that row's most recent bind.
        instrumentModel.selected = instrumentModel.instrument == selectedInstrument
        holder.bind(instrumentModel)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.catalog_instruments_item, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val title: TextView = view.findViewById(R.id.catalog_instrument_item_title)
        private val instrument: ImageView = view.findViewById(R.id.catalog_instrument_item_instrument)
        private val bg: ImageView = view.findViewById(R.id.catalog_instrument_item_bg)

        fun bind(instrumentModel: InstrumentModel) {
            title.setText(instrumentModel.title)
            instrument.setImageResource(instrumentModel.imageRes)
            // Only the background depends on selection; the title and instrument image are the
            // same either way.
            val backgroundRes = when (instrumentModel.selected) {
                true -> R.drawable.catalog_instruments_selector_bg_on
                else -> R.drawable.catalog_instruments_selector_bg_off
            }
            bg.setImageResource(backgroundRes)
        }
    }
}
