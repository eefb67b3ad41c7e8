package com.ralvalor.android.apps.guitartuner.tuner.ftue

/**
 * Shows or hides a view of the six-strings first-time flow (the tuner banner) while it is attached.
 */
interface FtuePresenter {
    fun attach(screen: FtueScreen)
    fun detach()
}
