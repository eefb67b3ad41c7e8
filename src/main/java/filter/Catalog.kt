package filter

import android.view.ViewGroup
import com.ralvalor.android.sdk.dynamic_screen.view.SolleVikFilterView
import filters.ActionFilter

/**
 * Gathers the filters of a filter view's direct children, in child order.
 */
object Catalog {
    @JvmStatic
    fun collectFilters(group: ViewGroup): List<ActionFilter> {
        val filters = ArrayList<ActionFilter>()
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is SolleVikFilterView) {
                filters.add(child.filter)
            }
        }
        return filters
    }
}
