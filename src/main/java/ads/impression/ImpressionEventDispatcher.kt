/*
 * Keeps an ordered list of impression-data listeners and forwards each dispatched impression to
 * every registered listener in registration order; adding a listener that is already present is
 * ignored, so none is notified twice.
 */
package ads.impression

import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionData
import com.ralvalor.sdk.adskit.ilrd.ILRDListener

internal class ImpressionEventDispatcher : IlrdManager {
    private val listeners = mutableListOf<ILRDListener>()

    override fun dispatchImpressionData(impressionData: ILRDEventImpressionData) {
        for (listener in listeners) {
            listener.onImpressionData(impressionData)
        }
    }

    override fun addILRDListener(listener: ILRDListener) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun removeILRDListener(listener: ILRDListener) {
        listeners.remove(listener)
    }
}
