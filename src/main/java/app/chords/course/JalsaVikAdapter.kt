/*
 * List adapter that registers four item delegates with its delegate manager. submitItems replaces
 * the whole list and redraws every row.
 */
package app.chords.course

import adapters.BaseListAdapter
import ui.chords.IxraNorAdapter
import ui.chords2.ChordsAdapter
import app.chords.lesson2.StatusAdapterDelegate

internal class JalsaVikAdapter : BaseListAdapter() {

    init {
        delegatesManager
            .addDelegate(ChordsAdapter())
            .addDelegate(app.chords.detail.ChordsAdapter())
            .addDelegate(StatusAdapterDelegate())
            .addDelegate(IxraNorAdapter())
    }

    fun submitItems(viewModels: List<Any>) {
        setItems(viewModels)
        notifyDataSetChanged()
    }
}
