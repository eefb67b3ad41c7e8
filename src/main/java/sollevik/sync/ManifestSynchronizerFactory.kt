/*
 * Builds a ManifestSynchronizer from the dependencies held by AppContainer and returns it as a
 * FileCallback, creating a new instance on every call.
 */
package sollevik.sync

import app.di.AppContainer

class ManifestSynchronizerFactory {
    fun createSynchronizer(): FileCallback {
        val c = AppContainer
        return ManifestSynchronizer(
            urlProvider = c.urlProvider,
            applicationTokenManager = c.applicationTokenManager,
            applicationVersionManager = c.applicationVersionManager,
            mobileServicesDelegate = c.mobileServicesDelegate,
            appManifestManager = c.appManifestManager,
            networkManager = c.networkManager,
            sdkVersionManager = c.sdkVersionManager,
        )
    }
}
