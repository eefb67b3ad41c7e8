package app.lifecycle2

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * Abstract rather than sealed, so that JobObserver, written in Java, can extend it.
 */
internal abstract class LifecycleObserverBase : DefaultLifecycleObserver {

    abstract fun begin()

    abstract fun end()

    /**
     * Does nothing by default; unlike begin and end, overriding it is optional.
     */
    open fun reset() {}
}
