package com.ralvalor.android.apps.guitartuner.tuner.ftue

/**
 * A view of the six-strings first-time flow that its presenter shows or hides.
 */
interface FtueScreen {
    fun setVisibility(visible: Boolean)
}
