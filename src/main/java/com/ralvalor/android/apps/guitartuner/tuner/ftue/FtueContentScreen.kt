package com.ralvalor.android.apps.guitartuner.tuner.ftue

/**
 * The six-strings banner's content view.
 */
interface FtueContentScreen {
    fun setTitle(text: CharSequence)
}
