package chords.list

import adapter.BaseListAdapter
import app.chords.ui.ChordsGroupAdapterDelegate

class ChordsGroupAdapter(
    onChordsGroupItemClicked: (ChordsGroupItem) -> Unit
) : BaseListAdapter() {
    init {
        // Replaces the whole list and redraws every row; no diffing is done.
        delegatesManager.addDelegate(ChordsGroupAdapterDelegate(onChordsGroupItemClicked))
    }

    fun submitModels(models: List<Any>) {
        setItems(models)
        notifyDataSetChanged()
    }
}
