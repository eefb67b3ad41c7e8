/*
 * Forwards memory-trim events to a weakly held MemoryTrimmable and, when enabled, tracks network
 * connectivity in connected. Every event first checks whether the callbacks have been collected;
 * if they have, the monitor unregisters itself and shuts down its connectivity monitor. Component
 * callbacks arrive only after register is called, and unregister takes effect once.
 */
package app.core

import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import app.loader.MemoryTrimmable
import app.network.ConnectivityMonitor
import app.network.NoOp
import app.network.createConnectivityMonitor
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * A component callback that listens for memory events and [ComponentCallbacks2.onTrimMemory] events.
 *
 * When enabled, it also creates a [ConnectivityMonitor] to listen for network connectivity changes.
 *
 * Listeners to this monitor must implement the [MemoryTrimmable] interface.
 */
class MemoryMonitor(
    callbacks: MemoryTrimmable,
    private val context: Context,
    enableConnectivityListener: Boolean
) : ComponentCallbacks2, ConnectivityMonitor.Listener {

    /**
     * Held weakly so this monitor does not keep the callbacks alive; a null get() is the signal to
     * tear everything down.
     */
    private val callbackRef = WeakReference(callbacks)
    private val connectivityMonitor: ConnectivityMonitor = if (enableConnectivityListener) {
        callbacks.ensureAlive()
        createConnectivityMonitor(context, this, null)
    } else {
        NoOp()
    }
    private val shutdownFlag = AtomicBoolean(false)

    /**
     * Volatile so a value written by onConnectivityChanged is seen by readers on other threads.
     */
    @Volatile
    var connected = connectivityMonitor.isConnected
        private set

    override fun onConnectivityChanged(isConnected: Boolean) {
        val callbacks = callbackRef.get()
        if (callbacks != null) {
            callbacks.ensureAlive()
            connected = isConnected
        } else {
            unregister()
        }
    }

    fun register() {
        context.registerComponentCallbacks(this)
    }

    fun unregister() {
        // The atomic flag lets only the first caller unregister and shut down; repeated calls from
        // later events return at once.
        if (shutdownFlag.getAndSet(true)) return
        context.unregisterComponentCallbacks(this)
        connectivityMonitor.shutdown()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        if (callbackRef.get() == null) {
            unregister()
        }
    }

    override fun onLowMemory() {
        // Treat low memory as the most severe trim level.
        onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
    }

    @Suppress("DEPRECATION")
    override fun onTrimMemory(level: Int) {
        val callbacks = callbackRef.get()
        if (callbacks != null) {
            callbacks.ensureAlive()
            callbacks.trimMemory(level)
        } else {
            unregister()
        }
    }

}
