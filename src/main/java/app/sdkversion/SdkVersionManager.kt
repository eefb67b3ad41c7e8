package app.sdkversion

/**
 * The version of the dynamic-screen SDK that the app embeds.
 */
fun interface SdkVersionManager {
    fun getSdkVersionName(): String
}
