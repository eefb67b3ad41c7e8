package app.foreground

import android.app.Application

interface ForegroundStateProvider {
    fun isInForeground(): Boolean

    /**
     * The time the app went to the background, or 0 while it is in the foreground.
     */
    fun getBackgroundSince(): Long

    fun register(application: Application)
}
