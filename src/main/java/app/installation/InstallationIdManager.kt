package app.installation

/**
 * The id of this installation, the same on every call until the app's data is cleared.
 */
fun interface InstallationIdManager {
    fun getInstallationId(): String
}
