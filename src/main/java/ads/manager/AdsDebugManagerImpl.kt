package ads.manager

import advertising.GaidProvider
import android.content.Context
import app.mainthread.ThreadMainPost
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Reads the advertising id once, off the main thread (the Play services call blocks), then sets
 * [key] and tells the listeners on the main thread. Without Play services the key stays null.
 */
class AdsDebugManagerImpl(
    context: Context,
    gaidProvider: GaidProvider,
    private val mainThreadPost: ThreadMainPost
) : AdsDebugManager {

    override var key: String? = null
        private set

    private val listeners = CopyOnWriteArrayList<AdsDebugManager.AdsChangeListener>()

    init {
        Thread {
            val id = gaidProvider.getDeviceId(context)
            mainThreadPost.post(Runnable {
                key = id
                listeners.forEach { it.onComplete() }
            })
        }.start()
    }

    override fun addListener(listener: AdsDebugManager.AdsChangeListener) {
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    override fun removeListener(listener: AdsDebugManager.AdsChangeListener) {
        listeners.remove(listener)
    }
}
