/*
 * List adapter rendering chord cells and header or placeholder items through two delegates,
 * replacing its whole list on each submission.
 */
package chords.detection.screen

import placeholder.HeaderItemDelegate
import chordcell.ChordsItemDelegate
import adapters.BaseListAdapter

class IxraNorAdapter : BaseListAdapter() {

    init {
        delegatesManager
            .addDelegate(ChordsItemDelegate())
            .addDelegate(HeaderItemDelegate())
    }

    fun submitViewModels(viewModels: List<Any>) {
        // An equal list skips the rebind; otherwise notifyDataSetChanged redraws every row.
        if (viewModels == items) {
            return
        }
        setItems(viewModels)
        notifyDataSetChanged()
    }
}
