/*
 * Shows a horizontal list of chord keys, one row per ChordModel, with a lock icon on each key
 * whose model is not unlocked. setChordKeys replaces the whole list and rebinds every row. Each
 * holder remembers the key it was bound to, so code that has only a child view can read that key
 * back through the holder.
 */
package com.ralvalor.android.apps.guitartuner.guitar_chords_catalog_view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.music.ChordKey
import com.ralvalor.android.apps.guitartuner.R
import guitar.chords.catalog.ChordModel

class ChordKeysAdapter : RecyclerView.Adapter<ChordKeysAdapter.ChordKeyViewHolder>() {

    private val chordModels = mutableListOf<ChordModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChordKeyViewHolder {
        val viewHolder = LayoutInflater.from(parent.context).inflate(R.layout.d0, parent, false)
        return ChordKeyViewHolder(viewHolder)
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the caller's list are
     * not shown until this is called again.
     */
    fun setChordKeys(chordKeys: List<ChordModel>) {
        chordModels.clear()
        chordModels.addAll(chordKeys)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = chordModels.size

    override fun onBindViewHolder(holder: ChordKeyViewHolder, position: Int) {
        // The lock is shown when isUnlocked is false, because the flag is inverted here.
        holder.bind(chordModels[position].chordKey, !chordModels[position].isUnlocked)
    }

    class ChordKeyViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val textView: TextView = itemView.findViewById(R.id.h3)
        private val lockView = itemView.findViewById<ImageView>(R.id.g3)

        /**
         * Stays null until bind runs, so reading chordKey on a holder that was never bound throws
         * NullPointerException.
         */
        private var boundChordKey: ChordKey? = null
        val chordKey: ChordKey
            get() = boundChordKey!!

        fun bind(chordKey: ChordKey, lockViewVisible: Boolean) {
            // GONE rather than INVISIBLE, so a hidden lock icon takes no layout space.
            lockView.visibility = when (lockViewVisible) {
                true -> View.VISIBLE
                false -> View.GONE
            }
            textView.text = chordKey.name
            boundChordKey = chordKey
        }
    }
}
