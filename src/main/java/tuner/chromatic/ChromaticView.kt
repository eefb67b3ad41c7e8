/*
 * Declares what the presenter can ask of the chromatic screen, from its mode and tone list to
 * detection readouts, prompts and email; ChromaticMeterScreen names the same interface.
 */
package tuner.chromatic

import app.music.Tone

/**
 * The chromatic screen, as ChromaticMeterPresenter drives it.
 */
interface ChromaticView {
    fun setTones(allDefinedTones: List<Tone>)
    fun setMode(mode: ChromaticMode)
    fun showDetectedTone(hertz: Int, cents: Int, offset: Float, tone: Tone)
    fun showNoDetection()
    fun openRatingPrompt()
    fun sendEmail(email: String, subject: String, body: String)
    fun openQuameDex(enabled: Boolean)
    fun requestPermission()
    fun setDetectionChecked(checked: Boolean)
}

typealias ChromaticMeterScreen = ChromaticView
