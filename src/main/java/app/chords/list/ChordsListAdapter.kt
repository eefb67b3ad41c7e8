/*
 * Registers ViewModelAdapterDelegate and CyriRioCourseAdapterDelegate for its items, and redraws
 * the whole list whenever new items are set.
 */
package app.chords.list

import adapters.BaseListAdapter
import app.jalsavik.ViewModelAdapterDelegate
import app.cyririo.view.CyriRioCourseAdapterDelegate

class ChordsListAdapter : BaseListAdapter() {

    init {
        delegatesManager
            .addDelegate(ViewModelAdapterDelegate())
            .addDelegate(CyriRioCourseAdapterDelegate())
    }

    override fun setItems(viewModels: List<*>?) {
        super.setItems(viewModels)
        // No item diffing happens, so every change triggers a full refresh.
        notifyDataSetChanged()
    }
}
