/*
 * Contract for the switch-instrument dialog's presenter: attach and detach its screen, and handle
 * its two buttons.
 */
package app.tuner

import ftueswitchinstrument.TunerFtueScreen

/**
 * The six-strings switch-instrument dialog's buttons.
 */
interface TunerFtuePresenter {
    fun onAttached(screen: TunerFtueScreen)
    fun onDetached()
    fun onCancelClicked()
    fun onConfirmClicked()
}
