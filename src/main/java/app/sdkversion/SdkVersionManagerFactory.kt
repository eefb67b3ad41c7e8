/*
 * Supplies an SdkVersionManager that reports the fixed version name below.
 */
package app.sdkversion

class SdkVersionManagerFactory {
    fun create(): SdkVersionManager = SdkVersionManager { SDK_VERSION_NAME }

    private companion object {
        const val SDK_VERSION_NAME = "2.02.00"
    }
}
