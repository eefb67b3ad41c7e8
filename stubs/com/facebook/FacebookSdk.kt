package com.facebook

/**
 * Stand-in for the Facebook SDK's entry point (the served SDK cannot run here, see README). Never
 * initialized: no app id is configured and no Facebook server is reached.
 */
object FacebookSdk {
    @JvmStatic
    fun isInitialized(): Boolean = false
}
