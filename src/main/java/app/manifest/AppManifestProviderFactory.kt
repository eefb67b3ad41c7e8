/*
 * Builds AppManifestProvider instances that combine the stored capabilities and placement
 * requirements with the context and managers read from AppContainer.
 */
package app.manifest

import app.analytics.events.Capability
import app.di.AppContainer

class AppManifestProviderFactory(
    private val capabilities: Set<Capability>,
    private val placementKeyToRequirements: Map<String, Set<Capability>>,
) {
    /**
     * Each call creates a new provider, so capability IDs are resolved again for every provider.
     */
    fun createProvider():  AppManifestManager {
        val c = AppContainer

        return AppManifestProvider(
            context = c.context,
            deviceLanguageManager = c.languageManager,
            deviceSmallestWidthManager = c.deviceSmallestWidthManager,
            installationIdManager = c.installationIdManager,
            sdkVersionManager = c.sdkVersionManager,
            surveyInternalManager = c.surveyInternalManager,
            capabilities = capabilities,
            placementKeyToRequirements = placementKeyToRequirements,
        )
    }
}
