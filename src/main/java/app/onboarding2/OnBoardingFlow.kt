/*
 * Exposes onboarding progress read from the state manager and starts the onboarding screen. The
 * init block listens for state changes, logs the chosen instrument once the state manager reports
 * onboarding finished, and forwards every change to the listeners added here. The instrument comes
 * from the first survey answer stored under instrument.
 */
package app.onboarding2

import analytics2.AnalyticsLogger
import android.app.Activity
import app.ads.lookup.AdLookup
import manager.OnBoardingManager as OnBoardingStateManager
import app.placement2.ActivityNavigator

class OnBoardingFlow(
    private val appEventSender: AnalyticsLogger,
    private val onBoardingManager: OnBoardingStateManager,
    private val pageContainerManager: ActivityNavigator,
    private val surveyManager: AdLookup,
) : OnBoardingManager {

    /**
     * Set only by start and never reset, so it tells whether start has run on this instance, not
     * whether onboarding is finished.
     */
    private var started: Boolean = false

    private val listeners: MutableList<OnBoardingManager.Listener> = mutableListOf()

    override val isStarted: Boolean
        get() = started

    override val isOnBoardingCompleted: Boolean
        get() = onBoardingManager.isFinished()

    override val isOnBoardingPending: Boolean
        get() = !isOnBoardingCompleted

    override fun addListener(listener: OnBoardingManager.Listener) {
        if (listeners.contains(listener)) return

        listeners.add(listener)
    }

    override fun start(activity: Activity) {
        pageContainerManager.navigate(
            activity,
            "TNR#application_start#onboarding",
            ActivityNavigator.FinishMode.FINISH_AFFINITY
        )

        started = true
    }

    /**
     * Runs after started and listeners are initialized, because property initializers and init
     * blocks run in textual order. The instrument is logged on every change seen while onboarding
     * is finished, not only on the first one.
     */
    init {
        onBoardingManager.addListener(object : OnBoardingStateManager.OnBoardingListener {
            override fun onChanged() {
                if (onBoardingManager.isFinished()) {
                    sendInstrument()
                }

                listeners.forEach { it.onChanged() }
            }
        })
    }

    private val instrument: AnalyticsLogger.InstrumentKind
        get() {
            val rawInstrument = surveyManager.findAll("instrument").firstOrNull()

            // Only the exact lowercase values guitar, bass and ukulele map to their own kinds; any
            // other answer becomes OTHER, and no answer becomes NOT_SELECTED.
            return when (rawInstrument) {
                null -> AnalyticsLogger.InstrumentKind.NOT_SELECTED
                "guitar" -> AnalyticsLogger.InstrumentKind.GUITAR
                "bass" -> AnalyticsLogger.InstrumentKind.BASS
                "ukulele" -> AnalyticsLogger.InstrumentKind.UKULELE
                else -> AnalyticsLogger.InstrumentKind.OTHER
            }
        }

    private fun sendInstrument() {
        appEventSender.logPurchaseSource(instrument)
    }
}
