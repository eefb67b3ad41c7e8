/*
 * Ties one interstitial presenter to the lifetime of a single activity and bridges it to the
 * injected PresenterView. onActivityCreated builds the presenter through InterstitialAdFactory,
 * hooks the presenter listener, attaches the controller and sets the completion callback.
 * onActivityDestroyed undoes those steps in reverse and clears the state, so the cycle can start
 * again. Presenter updates fan out to the ControllerListeners added through the attached
 * controller. PresenterView completions fan out to the registered CompletionCallbacks. load and
 * show need a created activity and throw IllegalStateException otherwise.
 */
package ads.interstitial

import android.app.Activity
import app.ads.control.InterstitialController
import app.ads.interstitial.InterstitialAdFactory
import app.ads.interstitial.InterstitialPlacement
import app.ads.interstitial.PresenterView
import app.ads.interstitial.TunerPresenter

class AdsInterstitialController(private val adsInterstitialManager: PresenterView) : InterstitialController {

    private var interstitial: TunerPresenter? = null
    private var activity: Activity? = null
    private val listeners = ArrayList<InterstitialController.CompletionCallback>()
    /**
     * Built once at construction, so the same instance is passed to setCallback and later to
     * removeCallback. A fresh object there would not match the registered one.
     */
    private val completionListener: PresenterView.PresenterCallback = createCompletionListener()
    private val interstitialListeners = ArrayList<PresenterView.PresenterController.ControllerListener>()
    /**
     * A single instance, so attach and detach receive the same object.
     */
    private val adsListener: PresenterView.PresenterController = createAdsListener()
    /**
     * The same instance is added to and removed from each presenter, which keeps removeListener
     * matching.
     */
    private val interstitialAdListener: TunerPresenter.PresenterListener = createInterstitialAdListener()

    private fun createInterstitialAdListener(): TunerPresenter.PresenterListener {
        return object : TunerPresenter.PresenterListener {
            override fun onUpdate() {
                // The loop walks the live ArrayList. A listener that adds or removes listeners
                // inside onEvent makes its iterator throw ConcurrentModificationException.
                for (i in getInterstitialListeners()) i.onEvent()
            }
        }
    }

    private fun createInterstitial(activity: Activity): TunerPresenter {
        return InterstitialAdFactory().createInterstitial(activity, InterstitialPlacement.INTERSTITIAL_GAME)
    }

    private fun createAdsListener(): PresenterView.PresenterController {
        return object : PresenterView.PresenterController {
            override fun isReady(): Boolean {
                // The !! throws NullPointerException when called before onActivityCreated or after
                // onActivityDestroyed, because the presenter field is null then.
                return getInterstitial()!!.isRunning()
            }

            override fun addListener(listener: PresenterView.PresenterController.ControllerListener) {
                // Duplicates are ignored, so each listener gets one onEvent per update.
                if (getInterstitialListeners().contains(listener)) return
                getInterstitialListeners().add(listener)
            }

            override fun removeListener(listener: PresenterView.PresenterController.ControllerListener) {
                getInterstitialListeners().remove(listener)
            }

            override fun reset() {
                getInterstitial()!!.isRunning()
            }
        }
    }

    // region Access to the current interstitial and its listeners
    private fun getInterstitial(): TunerPresenter? {
        return interstitial
    }

    private fun getInterstitialListeners(): ArrayList<PresenterView.PresenterController.ControllerListener> {
        return interstitialListeners
    }
    // endregion

    // region Completion callbacks
    private fun createCompletionListener(): PresenterView.PresenterCallback {
        return object : PresenterView.PresenterCallback {
            override fun onComplete() {
                // Iterates the live list, so callbacks must not add or remove listeners during
                // onCompleted.
                for (listener in getListeners()) listener.onCompleted()
            }
        }
    }

    private fun getListeners(): ArrayList<InterstitialController.CompletionCallback> {
        return listeners
    }
    // endregion

    // region Methods to observe and use the ads controller
    override fun addCompletionListener(listener: InterstitialController.CompletionCallback) {
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    override fun loadInterstitial() {
        // Null before onActivityCreated and again after onActivityDestroyed, so both cases throw.
        val localInterstitial = interstitial ?: throw IllegalStateException("No activity created")
        localInterstitial.isEnabled()
    }

    override fun removeCompletionListener(listener: InterstitialController.CompletionCallback) {
        listeners.remove(listener)
    }
    // endregion

    // region Activity lifecycle
    override fun onActivityCreated(activity: Activity) {
        // A second create without a destroy in between throws. One controller serves one activity
        // at a time.
        if (this.activity != null) throw IllegalStateException(
            "Wrong state, 2 creation. Be sure to use it " +
                    "with only one activity"
        )
        this.activity = activity
        // The presenter listener is hooked before the PresenterView is attached, so updates from
        // the presenter already reach listeners added through adsListener.
        interstitial = createInterstitial(activity).also {
            it.addListener(interstitialAdListener)
        }
        adsInterstitialManager.attach(adsListener)
        adsInterstitialManager.setCallback(completionListener)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Uses equals on the stored activity. With none stored and a non-null argument, this
        // branch throws before the null check below.
        if (this.activity != activity) {
            throw IllegalStateException("Be sure to use it with the same activity. Field: " + this.activity + " | Arg: " + activity)
        } else {
            val interstitial = this.interstitial ?: throw IllegalStateException(
                "Null instance of AdsInterstitialActivityCompanion. " +
                        "Did you call \"onActivityCreated\" when the Activity was created?"
            )
            // Teardown runs in reverse order of onActivityCreated: callback, controller, presenter
            // listener, then the presenter itself.
            adsInterstitialManager.removeCallback(completionListener)
            adsInterstitialManager.detach(adsListener)
            interstitial.removeListener(interstitialAdListener)
            interstitial.destroy()
            // Clearing both fields lets onActivityCreated pass its guard on the next activity.
            this.activity = null
            this.interstitial = null
        }
    }

    override fun showInterstitial() {
        val localInterstitial = interstitial ?: throw IllegalStateException("No activity created")
        localInterstitial.isRunning()
    }
    // endregion

}
