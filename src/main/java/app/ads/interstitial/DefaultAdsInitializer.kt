/*
 * Fans one set of PresenterCallback listeners out over several attached PresenterController
 * delegates. Each delegate carries the same ControllerListener, so an event from any delegate
 * reaches every callback as onComplete. initialize() starts at once if consent is INITIALIZED_5,
 * or else waits for a consent change. start() resets every delegate, and isConnected() is true
 * when any delegate is ready; premium users get neither.
 */
package app.ads.interstitial

import app.ads.ConsentManager2
import app.ads.ConsentManager2.ConsentListener
import app.ads.ConsentManager2.ConsentStatus
import app.ads.interstitial.PresenterView.PresenterCallback
import app.ads.interstitial.PresenterView.PresenterController
import app.ads.interstitial.PresenterView.PresenterController.ControllerListener
import premium.UserManager

class DefaultAdsInitializer(
    private val initializationManager: ConsentManager2,
    private val userManager: UserManager
) :
    PresenterView {
    private val listeners: MutableList<PresenterCallback> = ArrayList<PresenterCallback>()
    private val delegates: MutableList<PresenterController> = ArrayList<PresenterController>()
    /**
     * One shared instance goes on every attached delegate, so detach() can remove it by identity.
     */
    private val delegateListener: ControllerListener = createDelegateListener()
    private var initialized: Boolean = false

    private fun createDelegateListener(): ControllerListener {
        return object : ControllerListener {
            override fun onEvent() {
                for (listener in listeners) {
                    listener.onComplete()
                }
            }
        }
    }

    override fun start() {
        if (userManager.isPremium) return
        for (delegate in delegates) {
            delegate.reset()
        }
    }

    override fun isConnected(): Boolean {
        if (userManager.isPremium) return false
        for (delegate in delegates) {
            if (delegate.isReady()) {
                return true
            }
        }
        return false
    }

    override fun setCallback(listener: PresenterCallback) {
        // Duplicates are ignored, so a callback is told only once per delegate event.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    override fun removeCallback(listener: PresenterCallback) {
        listeners.remove(listener)
    }

    override fun attach(delegate: PresenterController) {
        // Re-attaching is a no-op, so the shared listener is never added to a delegate twice.
        if (delegates.contains(delegate)) return
        delegate.addListener(delegateListener)
        delegates.add(delegate)
    }

    override fun detach(delegate: PresenterController) {
        delegate.removeListener(delegateListener)
        delegates.remove(delegate)
    }

    override fun initialize() {
        // Together with the check inside the consent listener, this flag lets start() run at most
        // once through initialize().
        if (initialized) return
        if (initializationManager.getStatus() == ConsentStatus.INITIALIZED_5) {
            start()
            initialized = true
        } else {
            // The listener stays registered after it fires; its initialized check stops later
            // consent changes from starting again.
            initializationManager.addListener(object : ConsentListener {
                override fun onConsentChanged() {
                    if (!initialized && initializationManager.getStatus() == ConsentStatus.INITIALIZED_5) {
                        initialized = true
                        start()
                    }
                }
            })
        }
    }
}
