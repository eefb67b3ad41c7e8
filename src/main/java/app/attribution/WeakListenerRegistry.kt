/*
 * Process-wide registry of weakly held listeners, so registering a listener does not keep it
 * alive.
 */
package app.attribution

import java.lang.ref.WeakReference

object WeakListenerRegistry {

    internal var isInitialized: Boolean = false
        private set

    private val listenerRefs: MutableList<WeakReference<Listener>> = ArrayList()

    fun addListener(listenerRef: WeakReference<Listener>) {
        // WeakReference does not override equals, so two separate references to the same listener
        // are both added.
        if (!listenerRefs.contains(listenerRef)) {
            listenerRefs.add(listenerRef)
        }
    }

    interface Listener {
    }
}
