/*
 * Shows a list of chord keys in a RecyclerView, each row with the key's name and a lock icon.
 * Unlike the chord list, the locked state comes per item from ChordKeyItem.isLocked rather than
 * from one adapter-wide flag. setChordKey swaps in a new list and redraws all rows. The chordKeys
 * property gives the current keys in list order.
 */
package com.ralvalor.android.apps.guitartuner.chords

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralvalor.guitartuner.R
import tuner.shared.base.core.app.chords.ChordKey
import tuner.shared.base.core.app.chordkeys.ChordKeyItem

class ChordKeyAdapter : RecyclerView.Adapter<ChordKeyAdapter.ViewHolder>() {

    private val chordKeyItems = mutableListOf<ChordKeyItem>()

    /**
     * map builds a new list on every read, so a list already returned does not change when
     * setChordKey runs later.
     */
    val chordKeys
        get() = chordKeyItems.map { it.chordKey }

    override fun getItemCount() = chordKeyItems.size

    fun setChordKey(chordKeys: List<ChordKeyItem>) {
        chordKeyItems.clear()
        // The caller's elements are copied into the backing list, so later edits to the caller's
        // list are not seen until setChordKey is called again.
        chordKeyItems.addAll(chordKeys)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val chordKey = chordKeyItems[position].chordKey
        // A locked item only shows the lock icon; its name is still bound as usual.
        val isDisabled = chordKeyItems[position].isLocked
        holder.bind(chordKey, isDisabled)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val noteView = LayoutInflater.from(parent.context)
            .inflate(R.layout.chords_screen_chord_key_item, parent, false)
        return ViewHolder(noteView)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var chordKey: ChordKey? = null
            private set
        val textView: TextView = itemView.findViewById(R.id.chords_screen_chord_key_item_text)
        val lock: ImageView = itemView.findViewById(R.id.chords_screen_chord_key_item_locked)

        fun bind(chordKey: ChordKey, isLocked: Boolean) {
            lock.visibility = if (isLocked) View.VISIBLE else View.GONE
            textView.text = chordKey.name
            this.chordKey = chordKey
        }

        /**
         * Throws a NullPointerException when read before the first bind, since chordKey is only
         * set there.
         */
        fun chordKey(): ChordKey = chordKey!!
    }
}
