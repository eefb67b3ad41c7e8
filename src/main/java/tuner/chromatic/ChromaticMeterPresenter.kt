/*
 * Drives the chromatic tuner meter. It shows a permission prompt until recording permission is
 * granted, then gives the screen all tones, switches the audio engine to chromatic mode and
 * observes its live frequency. Each new frequency is matched to the nearest tone, shown with its
 * deviation and tested against a ±0.01 center band, and MeterCallbacks are told when the reading
 * enters or leaves that band. attachView must come before any call that uses the screen, and
 * detachView removes the frequency and premium observers. A premium change reruns the choice
 * between prompt and meter.
 */
package tuner.chromatic

import analytics2.AnalyticsLogger
import androidx.lifecycle.Observer
import app.configuration.Configuration2
import app.configuration.ConfigurationManager
import app.ledger.CustomerSupportManager
import app.music.InstrumentType
import app.music.NavigationListener
import app.music.Tone
import app.music.ToneResolver
import app.music.TunerController
import ledger.Ledger
import premium.PremiumFeatureManager
import premium.UserManager
import kotlin.math.max
import kotlin.math.min

internal class ChromaticMeterPresenter(
    private val allDefinedTones: List<Tone>,
    private val audioEngine: TunerController,
    private val configurationManager: ConfigurationManager,
    private val customerSupportManager: CustomerSupportManager,
    private val eventSender: AnalyticsLogger,
    private val ledgerManager: Ledger,
    private val premiumFeatureManager: PremiumFeatureManager,
    private val requestRecordAudioManager: NavigationListener,
    private val addOn: MeterCallbacks,
    private val userManager: UserManager,
) : ChromaticMeterContract {
    /**
     * These hooks are notified when the reading moves into or out of the center band; onCenterLeft
     * is also sent on no detection and on detach.
     */
    interface MeterCallbacks {
        fun onCenterReached()
        fun onCenterLeft()
    }

    private var screen: ChromaticMeterScreen? = null
    /**
     * True while the last reading was inside centerRange, which keeps onCenterReached from
     * repeating on consecutive centered readings.
     */
    private var wasAtCenter = false
    /**
     * Starts at 0f, so a first reading of zero is dropped by onFrequencyChanged and
     * showNoDetection is not called for it.
     */
    private var lastFrequency = 0f
    private var permissionGranted = false

    private val frequencyObserver = createFrequencyObserver()
    private val managerListener = createManagerListener()

    private fun createFrequencyObserver(): Observer<Float> = Observer<Float> { frequency ->
        onFrequencyChanged(frequency)
    }

    private fun onFrequencyChanged(frequency: Float) {
        // Identical consecutive readings are skipped, so the meter and callbacks update only when
        // the frequency changes.
        if (frequency == lastFrequency) return

        lastFrequency = frequency
        updateMeter(frequency)
    }

    private fun createManagerListener(): PremiumFeatureManager.PremiumListener =
        object : PremiumFeatureManager.PremiumListener {
            override fun onChanged() {
                onManagerChanged()
            }
        }

    private fun onManagerChanged() {
        startPermissionOrMeter()
    }

    private fun startChromaticMeter() {
        // Needs an attached screen; it is reached from attachView, from premium changes and from
        // onPermissionGranted.
        screen!!.setTones(allDefinedTones)
        screen!!.setMode(MeterMode.CHROMATICMETER)

        audioEngine.setInstrument(InstrumentType.CHROMATIC)
        audioEngine.getLiveNote().observeForever(frequencyObserver)
    }

    private fun updateMeter(frequency: Float) {
        // A zero frequency counts as no pitch detected: the meter is cleared and the center state
        // is reset.
        if (frequency == 0f) {
            screen?.showNoDetection()
            wasAtCenter = false

            addOn.onCenterLeft()
            return
        }

        val tone = ToneResolver.findNearestTone(frequency, allDefinedTones)!!

        val deviation = ToneResolver.getDeviationFromTarget(frequency, tone, allDefinedTones)
        // A null deviation is handled the same way as no detection.
        if (deviation == null) {
            screen?.showNoDetection()
            wasAtCenter = false

            addOn.onCenterLeft()
            return
        }

        // Scales ±0.5 to ±100 percent: a deviation of 0.25 shows as 50 and -0.1 as -20, and toInt
        // truncates, so 0.333 becomes 66.
        val percentDeviation = (deviation / 0.5f) * 100

        screen?.showDetectedTone(frequency.toInt(), percentDeviation.toInt(), deviation, tone)

        // Values beyond ±0.5 are pinned to that limit, so 0.7 becomes 0.5; the center test below
        // gives the same result either way.
        val clampedDeviation = max(-0.5f, min(deviation, 0.5f))

        // onCenterReached fires when the deviation enters ±0.01 and onCenterLeft when it leaves;
        // further readings on the same side change nothing.
        if (clampedDeviation in centerRange) {
            if (!wasAtCenter) {
                wasAtCenter = true

                addOn.onCenterReached()
            }
        } else if (wasAtCenter) {
            wasAtCenter = false

            addOn.onCenterLeft()
        }
    }

    private fun startPermissionOrMeter() {
        if (permissionGranted) {
            startChromaticMeter()
        } else {
            screen!!.setMode(MeterMode.PERMISSION)
        }
    }

    override fun attachView(view: ChromaticMeterScreen, permissionGranted: Boolean) {
        this.screen = view
        // Keep track of the initial permission value to show
        // the permission prompt or initialize the tuner
        this.permissionGranted = permissionGranted

        view.setDetectionChecked(configurationManager.getConfiguration().isLeftHand)
        // The premium listener is added before startPermissionOrMeter, so later premium changes
        // rerun the same choice.
        premiumFeatureManager.addListener(managerListener)

        startPermissionOrMeter()
    }

    override fun detachView() {
        // bring tuner back to default state
        addOn.onCenterLeft()

        // remove listeners that could cause unwanted meter refresh
        audioEngine.getLiveNote().removeObserver(frequencyObserver)
        premiumFeatureManager.removeFeatureListener(managerListener)

        // With the screen cleared, handlers that use screen!!, such as onRateClicked, throw until
        // the next attachView.
        screen = null
    }

    override fun onRateClicked() {
        screen!!.openRatingPrompt()
    }

    override fun onQuameDexClicked() {
        screen!!.openQuameDex(userManager.isPremium)
    }

    override fun onDetectionOptionChanged(isEnabled: Boolean) {
        // Save on the configuration
        val configuration = Configuration2(isEnabled)
        // Saves the new setting and applies the same flag to the analytics logger's tracking.
        configurationManager.updateConfiguration(configuration)

        eventSender.setTrackingEnabled(isEnabled)
    }

    override fun onPermissionGranted() {
        permissionGranted = true

        // Navigation happens before the meter starts; startChromaticMeter still needs an attached
        // screen.
        requestRecordAudioManager.navigateTo(NavigationListener.Screen.CHROMATIC)
        // initialize the engine for real
        startChromaticMeter()
    }

    override fun onEmailClicked() {
        // The support id from CustomerSupportManager is placed in the prefilled email body.
        val supportId = customerSupportManager.getSupportId()

        screen!!.sendEmail(
            "support@tuner.example",
            "[tuner][android] Contact support",
            """
                Information for the support and developers:
                - support_id: $supportId
                
                -----
                Your message here:
                ...
            """.trimIndent(),
        )
    }

    override fun onDetectionButtonClicked() {
        screen!!.requestPermission()
    }

    companion object {
        /**
         * The band is 0.01 wide on each side, in the same units as the deviation: 0.005 counts as
         * centered, 0.02 does not.
         */
        private val centerRange = -0.01f..0.01f
    }
}
