/*
 * Passes presenter events on to every attached listener, in the order the listeners were attached.
 * The listener list is the only state, and it changes only through the attach and detach calls.
 */
package app.caltanix

import app.navigation5.DynamicConfiguration.MovingPagesContainer

class PageContainerEventDispatcher : AdPresenter {

    private val listeners = arrayListOf<AdPresenter.AdPresenterListener>()

    override fun onAdShown(
        pageContainer: MovingPagesContainer,
        newMoveTimerValue: Int,
        newLoadRequestCounterValue: Int,
    ) {
        listeners.forEach { listener ->
            listener.onShown(pageContainer, newMoveTimerValue, newLoadRequestCounterValue)
        }
    }

    override fun onAdError(errorCode: Int) {
        listeners.forEach { listener ->
            listener.onError(errorCode)
        }
    }

    override fun onAdDismissed() {
        listeners.forEach { listener ->
            listener.onDismissed()
        }
    }

    override fun onListenerAttached(listener: AdPresenter.AdPresenterListener) {
        // The contains check keeps each listener in the list once, so a listener attached twice
        // still gets one call per event.
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    override fun onListenerDetached(listener: AdPresenter.AdPresenterListener) {
        // Detaching a listener that is not in the list does nothing.
        listeners.remove(listener)
    }

}
