/*
 * Declares the calls ChromaticFragment makes into the chromatic screen's presenter;
 * ChromaticMeterContract is a second name for the same interface.
 */
package tuner.chromatic

/**
 * The chromatic screen's presenter, as ChromaticFragment calls it.
 */
interface ChromaticPresenter {
    fun attachView(view: ChromaticView, permissionGranted: Boolean)
    fun detachView()
    fun onPermissionGranted()
    fun onRateClicked()
    fun onEmailClicked()
    fun onDetectionOptionChanged(checked: Boolean)
    fun onQuameDexClicked()
    fun onDetectionButtonClicked()
}

typealias ChromaticMeterContract = ChromaticPresenter
