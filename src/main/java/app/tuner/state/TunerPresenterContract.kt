/*
 * Lists the calls the tuner screen makes on its presenter. These run from attaching the view with
 * the current microphone permission, through lifecycle and string selection, to the settings taps.
 * TunerPresenter is another name for it.
 */
package app.tuner.state

import app.music.Tone
import com.ralvalor.android.apps.guitartuner.tuner.TunerView

/**
 * The tuner screen's presenter, as TunerFragment drives it.
 */
interface TunerPresenterContract {
    fun attachScreen(screen: TunerView, permissionGranted: Boolean)
    fun detach()
    fun onResume()
    fun onBackPressed()
    fun selectTone(tone: Tone)
    fun deselectTone()
    fun setTunerEnabled(enabled: Boolean)
    fun setConfigEnabled(enabled: Boolean)
    fun showUserName()
    fun onStop()
    fun contactSupport()
    fun startTuner()
    fun onVersionTapped()
}

typealias TunerPresenter = TunerPresenterContract
