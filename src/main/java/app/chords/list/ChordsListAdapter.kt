package app.chords.list

import adapter.BaseListAdapter
import app.jalsavik.ViewModelAdapterDelegate
import app.cyririo.view.CyriRioCourseAdapterDelegate

class ChordsListAdapter : BaseListAdapter() {

    init {
        delegatesManager
            .addDelegate(ViewModelAdapterDelegate())
            .addDelegate(CyriRioCourseAdapterDelegate())
    }

    fun setItems(viewModels: List<Any>) {
        replaceItems(viewModels)
        // Every update rebinds all rows; nothing is diffed.
        notifyDataSetChanged()
    }
}
