/*
 * Shows a list of Chord values in a RecyclerView, one inflated row per chord with its name and a
 * lock icon. setChords replaces the whole list and the shared unlocked flag, then redraws every
 * row. onBindViewHolder passes the inverse of that flag, so all rows are locked or unlocked
 * together. Each ViewHolder keeps the chord it last showed so it can be read back from the holder.
 */
package com.ralvalor.android.apps.guitartuner.chords

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvalor.guitartuner.R
import tuner.shared.base.core.app.chords.Chord

internal class ChordAdapter : RecyclerView.Adapter<ChordAdapter.ViewHolder>() {

    /**
     * Public and mutable, but only changes made through setChords notify the RecyclerView.
     */
    val chords = mutableListOf<Chord>()
    private var isChordSelectionUnlocked: Boolean = false

    override fun getItemCount() = chords.size

    fun setChords(chord: List<Chord>, isChordSelectionUnlocked: Boolean) {
        this.isChordSelectionUnlocked = isChordSelectionUnlocked

        this.chords.clear()
        this.chords.addAll(chord)
        // Full refresh: every visible row is rebound, since no per-item change is worked out.
        this.notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) =
            holder.bind(chords[position], !isChordSelectionUnlocked)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val viewGroup = LayoutInflater.from(parent.context)
                .inflate(R.layout.chords_screen_chord_item, parent, false)
        return ViewHolder(viewGroup)
    }

    internal class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val textView: TextView = itemView.findViewById(R.id.chords_screen_chord_item_text)
        val lock: ImageView = itemView.findViewById(R.id.chords_screen_chord_item_locked)
        internal var chord: Chord? = null
            private set

        fun bind(chord: Chord, isLocked: Boolean) {
            lock.visibility = if (isLocked) View.VISIBLE else View.GONE
            textView.text = chord.name
            this.chord = chord
        }

        /**
         * Throws a NullPointerException if called before bind has run on this holder, because
         * chord starts as null.
         */
        fun chord(): Chord = chord!!

    }
}
