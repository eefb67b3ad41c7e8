package com.ralvalor.android.apps.guitartuner.tuner.ftue

/**
 * The six-strings banner's content: its title while attached, and the "tune later" action.
 */
interface FtueContentPresenter {
    fun attach(screen: FtueContentScreen)
    fun detach()
    fun tuneLater()
}
