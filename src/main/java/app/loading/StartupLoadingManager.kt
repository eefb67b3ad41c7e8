package app.loading

import accountkit.AccountManager
import android.content.Context
import android.os.Handler
import app.analytics.AnalyticsTracker
import app.analytics.events.SdkConfig
import app.metronome.ServiceLocator
import app.startup.KitsHolder
import com.ralvalor.android.apps.guitartuner.app.AppManagers
import com.ralvalor.sdk.billingkit.BillingComponents

/**
 * StartupLoadingManager loads the application in the background at startup.
 * It offers autonomous loading along with listening capabilities.
 */
class StartupLoadingManager(context: Context, private val billingKit: BillingComponents) : LoadingManager {

    private val listeners: MutableList<LoadingManager.Listener> = ArrayList()
    private val handler: Handler = Handler(context.mainLooper)
    private var runnable: Runnable? = null
    private var loaded = false

    init {
        // Loading begins as soon as the manager is built, on its own thread, whether or not
        // start() is ever called; listeners hear of it only through the polling runnable.
        Thread { loadAppInBackground(context, this) }.start()
    }

    override fun addListener(listener: LoadingManager.Listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: LoadingManager.Listener) {
        listeners.remove(listener)
    }

    override fun start() {
        listeners.forEach { it.onStart() }
        runnable = createCheckRunnable().apply {
            // The first readiness check runs 2000 ms after start() and later checks every 200 ms,
            // so onLoaded never fires earlier than 2 s after start().
            handler.postDelayed(this, 2000L)
        }
    }

    override fun stop() {
        // Needs start() to have run first, since runnable is only assigned there.
        handler.removeCallbacks(runnable!!)
    }

    // Polls readiness every 200 ms and notifies listeners once everything is ready.
    private fun createCheckRunnable(): Runnable {
        return Runnable {
            if (isReady()) {
                loaded = true
                listeners.forEach { it.onLoaded() }
            } else {
                // Re-posts the same runnable held in the field, so stop() cancels whichever check
                // is pending.
                handler.postDelayed(runnable!!, 200L)
            }
        }
    }

    private fun isReady(): Boolean {
        // All three must hold at once; if any one is false, polling continues. The store counts once
        // its connection attempt has finished (ConnectionState's one checker), connected or not.
        return AppManagers.isAudioEngineReady() &&
            with(BillingComponents.StoreConnection.ConnectionState) { billingKit.storeConnection.status.isFinished() } &&
            KitsHolder.getInstance().status == AccountManager.InitializationStatus.INITIALIZED
    }

    companion object {
        // Loads in background, then runs initializeServices in the main thread.
        private fun loadAppInBackground(context: Context, loadingManager: StartupLoadingManager) {
            AppManagers.initialize(context, true)
            // initializeServices runs on the main looper, and only after AppManagers.initialize
            // has returned.
            loadingManager.handler.post { initializeServices(context) }
        }

        private fun initializeServices(context: Context) {
            val metronomeViewModel = AppManagers.getTunerAudioEngine()
            ServiceLocator.initialize(context, metronomeViewModel)
            AnalyticsTracker.initialize(SdkConfig.country, AppManagers.getTunerAudioEngine())
        }
    }
}
