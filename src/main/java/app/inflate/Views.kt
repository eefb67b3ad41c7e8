/*
 * Walks a view tree depth-first and gathers every view whose runtime class is exactly the
 * requested class, in the order they are met.
 */
package app.inflate

import android.view.View
import android.view.ViewGroup

object Views {
    private fun <T : View> collectViews(view: View, list: MutableList<T>, clazz: Class<T>) {
        // This is an exact class comparison, so subclasses of clazz are not collected.
        if (view.javaClass == clazz) {
            @Suppress("UNCHECKED_CAST")
            list.add(view as T)
            // A matching view's children are not searched, even when the match is itself a
            // ViewGroup.
            return
        }

        if (view !is ViewGroup)
            return

        for (i in 0 until view.childCount) {
            collectViews(view.getChildAt(i), list, clazz)
        }
    }

    fun <T : View> collectViews(rootView: View, clazz: Class<T>): List<T> {
        return mutableListOf<T>().also {
            collectViews(rootView, it, clazz)
        }
    }
}
