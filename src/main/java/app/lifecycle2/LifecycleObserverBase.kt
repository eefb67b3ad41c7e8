package app.lifecycle2

import androidx.lifecycle.DefaultLifecycleObserver

/**
 * Sealed, so every subclass is declared in this package and module.
 */
internal sealed class LifecycleObserverBase : DefaultLifecycleObserver {

    abstract fun begin()

    abstract fun end()

    /**
     * Does nothing by default; unlike begin and end, overriding it is optional.
     */
    open fun reset() {}
}
