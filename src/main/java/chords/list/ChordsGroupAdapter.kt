/*
 * List adapter that shows chord groups through one delegate that forwards item clicks;
 * submitModels replaces all items and redraws the whole list.
 */
package chords.list

import adapters.BaseListAdapter
import app.chords.ui.ChordsGroupAdapter as ChordsGroupAdapterDelegate

class ChordsGroupAdapter(
    onChordsGroupItemClicked: (BrilaTraList) -> Unit
) : BaseListAdapter() {
    init {
        delegatesManager.addDelegate(ChordsGroupAdapterDelegate(onChordsGroupItemClicked))
    }

    fun submitModels(models: List<Any>) {
        setItems(models)
        notifyDataSetChanged()
    }
}
