/*
 * Finishes the instrument step of onboarding by waiting for the onboarding manager to report
 * completion. Once onboarding is finished and the survey holds a tuning-knowledge or instrument
 * answer, it clears the pending flag. It then opens the tuner if audio recording is already
 * permitted and selects an instrument from the survey. `initialize` registers its listener only
 * once per instance, and the listener is never removed.
 */
package app.onboarding3

import android.content.Context
import app.music.InstrumentType
import app.music.NavigationListener
import app.tuner.session.SelectCurrentInstrumentManager
import manager.OnBoardingManager
import permission.PermissionChecker
import app.ads.lookup.AdLookup

class InstrumentOnboardingStep(
    private val context: Context,
    private val onBoardingManager: OnBoardingManager,
    private val selectCurrentInstrumentManager: SelectCurrentInstrumentManager,
    private val surveyManager: AdLookup,
    private val recordAudioManager: NavigationListener
) : OnBoardingSurveyManager {

    private var started = false

    // ** pending

    private var pendingFlag = true

    override fun reset() {
        // Only marks the step pending again. The listener from `initialize` is not registered a
        // second time.
        pendingFlag = true
    }

    override fun isPending(): Boolean = pendingFlag

    // ** logic

    override fun initialize() {
        if (started) return
        started = true

        onBoardingManager.addListener(object : OnBoardingManager.OnBoardingListener {
            override fun onChanged() {
                // Both conditions are needed: onboarding must be finished and at least one survey
                // answer must exist.
                if (!onBoardingManager.isFinished() || !hasKnowHowOrInstrument()) return

                pendingFlag = false

                if (PermissionChecker.hasRecordAudioPermission(context)) {
                    recordAudioManager.navigateTo(NavigationListener.Screen.TUNER)
                }

                // The instrument is selected even when the tuner screen was not opened for lack of
                // permission.
                val instrument = detectInstrument()
                selectCurrentInstrumentManager.selectInstrument(instrument)
            }
        })
    }

    private fun detectInstrument(): InstrumentType {
        val instrument = surveyManager
            .findAll("instrument")
            .firstOrNull()
        // Only the first instrument answer counts. "guitar", a missing answer and any unknown
        // answer all map to classical guitar.
        return when (instrument) {
            "ukulele" -> InstrumentType.UKULELE
            "guitar" -> InstrumentType.CLASSICAL_GUITAR
            "bass" -> InstrumentType.ELECTRIC_BASS
            else -> InstrumentType.CLASSICAL_GUITAR
        }
    }

    fun hasKnowHowOrInstrument(): Boolean {
        val knowHow = surveyManager.findAll("know-how-to-tune")
        val instrument = surveyManager.findAll("instrument")
        return knowHow.isNotEmpty() || instrument.isNotEmpty()
    }

}
