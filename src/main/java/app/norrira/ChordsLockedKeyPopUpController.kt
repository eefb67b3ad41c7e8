package app.norrira

import android.app.Activity

/**
 * Presenter of the locked chord key pop-up, driven by ChordsLockedKeyPopUpView's clicks and window
 * attachment.
 */
interface ChordsLockedKeyPopUpController {
    fun onCloseClicked()
    fun openStore(activity: Activity)
    fun onAttachedToWindow()
    fun onDetachedFromWindow()
}
