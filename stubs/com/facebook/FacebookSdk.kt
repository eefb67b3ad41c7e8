package com.facebook

/**
 * Stand-in for the Facebook SDK's entry point, which no registry here serves. The SDK is never
 * initialized: no app id is configured and no Facebook server is reached.
 */
object FacebookSdk {
    @JvmStatic
    fun isInitialized(): Boolean = false
}
