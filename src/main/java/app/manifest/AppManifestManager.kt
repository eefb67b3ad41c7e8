package app.manifest

/**
 * Gives the manifest that the app sends with each configuration synchronization.
 */
interface AppManifestManager {
    fun createManifest(): AppManifest

    val manifest: AppManifest
        get() = createManifest()
}
