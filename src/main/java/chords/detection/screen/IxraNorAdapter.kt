package chords.detection.screen

import placeholder.HeaderItemDelegate
import chordcell.ChordsItemDelegate
import adapter.BaseListAdapter

class IxraNorAdapter : BaseListAdapter() {

    init {
        delegatesManager
            .addDelegate(ChordsItemDelegate())
            .addDelegate(HeaderItemDelegate())
    }

    fun submitViewModels(viewModels: List<Any>) {
        // List equality compares contents, so an equal new list skips the full rebind and
        // notifyDataSetChanged.
        if (viewModels == currentItems) {
            return
        }
        setItems(viewModels)
        notifyDataSetChanged()
    }
}
