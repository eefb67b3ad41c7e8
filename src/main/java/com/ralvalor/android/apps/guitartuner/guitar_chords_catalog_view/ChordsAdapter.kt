/*
 * Shows a horizontal list of chords labelled by suffix. One unlocked flag covers the whole list,
 * so either every row shows the lock icon or none does. Each holder keeps its bound chord so the
 * selected chord can be read back from a child view.
 */
package com.ralvalor.android.apps.guitartuner.guitar_chords_catalog_view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.music.Chord
import com.ralvalor.android.apps.guitartuner.R

class ChordsAdapter : RecyclerView.Adapter<ChordsAdapter.ChordViewHolder>() {

    /**
     * Public so the hosting view can find a chord's position with indexOf. Its contents are
     * replaced only through setChords.
     */
    val chords = mutableListOf<Chord>()

    private var unlocked = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChordViewHolder {
        val viewHolder = LayoutInflater.from(parent.context).inflate(R.layout.e0, parent, false)
        return ChordViewHolder(viewHolder)
    }

    /**
     * The flag is stored before notifyDataSetChanged, so the rebind that follows already sees the
     * new lock state.
     */
    fun setChords(newChords: List<Chord>, unlocked: Boolean) {
        this.unlocked = unlocked
        chords.clear()
        chords.addAll(newChords)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = chords.size

    override fun onBindViewHolder(holder: ChordViewHolder, position: Int) {
        holder.bind(chords[position], !unlocked)
    }

    class ChordViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val textView: TextView = itemView.findViewById(R.id.j3)
        private val lockView = itemView.findViewById<ImageView>(R.id.i3)

        /**
         * Null until bind runs, so the chord getter throws NullPointerException on a holder that
         * was never bound.
         */
        private var boundChord: Chord? = null
        val chord: Chord
            get() = boundChord!!

        fun bind(chord: Chord, lockViewVisible: Boolean) {
            lockView.visibility = when (lockViewVisible) {
                true -> View.VISIBLE
                false -> View.GONE
            }
            textView.text = chord.suffix
            boundChord = chord
        }
    }
}
