package lesson

import adapters.BaseListAdapter
import chords.lesson2.ChordViewModel
import chords.lesson2.IxraNorAdapterDelegate

class ViewModelAdapter : BaseListAdapter() {

    init {
        delegatesManager.addDelegate(IxraNorAdapterDelegate())
    }

    // Skips the refresh when the same list is submitted again.
    fun submitViewModels(viewModels: List<ChordViewModel>) {
        // The lists are compared with ==, so a new list holding equal view models is skipped too.
        if (viewModels == items) {
            return
        }

        setItems(viewModels)
        // The whole list is redrawn with no per-item diffing.
        notifyDataSetChanged()
    }

}
