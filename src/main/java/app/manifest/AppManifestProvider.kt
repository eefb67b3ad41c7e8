package app.manifest

import android.content.Context
import app.analytics.events.Capability
import app.factory.DeviceLanguageManager
import app.installation.InstallationIdManager
import app.sdkversion.SdkVersionManager
import app.survey.SurveyInternalManager
import app.device.DeviceSmallestWidthManager

/**
 * Implementation of AppManifestManager.
 *
 * Capabilities and placement requirements are resolved once at construction;
 * createManifest() combines them with the current app and device values.
 *
 * @param context Application context for reading app version.
 * @param deviceLanguageManager Provides device language qualifier.
 * @param deviceSmallestWidthManager Provides screen size category qualifier.
 * @param installationIdManager Provides installation ID.
 * @param sdkVersionManager Provides DS SDK version.
 * @param surveyInternalManager Provides survey answers.
 * @param capabilities Set of capability items supported by this app.
 * @param placementKeyToRequirements Map of placement keys to requirement keys they support.
 */
class AppManifestProvider(
    private val context: Context,
    private val deviceLanguageManager: DeviceLanguageManager,
    private val deviceSmallestWidthManager: DeviceSmallestWidthManager,
    private val installationIdManager: InstallationIdManager,
    private val sdkVersionManager: SdkVersionManager,
    private val surveyInternalManager: SurveyInternalManager,
    capabilities: Set<Capability>,
    placementKeyToRequirements: Map<String, Set<Capability>>,
) : AppManifestManager {
    /**
     * This is read on every createManifest call, so each manifest carries the version name
     * installed at that moment.
     */
    private fun readAppVersionName(): String {
        val packageInfo = context.packageManager.getPackageInfo(
            context.packageName,
            0,
        )
        // versionName can be null, and the fixed placeholder keeps this manifest field non-null.
        return packageInfo.versionName ?: "invalid-version"
    }

    /**
     * Capabilities are mapped to ids once, at construction. Capabilities that share an id collapse
     * into one entry of the set.
     */
    private val capabilities: Set<String> = capabilities.map {
        it.getId(context)
    }.toSet()

    private val placementRequirements: Map<String, Set<String>> =
        placementKeyToRequirements.map { (placementKey, types) ->
            placementKey to types.map { type ->
                type.getId(context)
            }.toSet()
        }.toMap()

    /**
     * Creates the manifest from the precomputed data and the current
     * app and device values.
     */
    override fun createManifest(): AppManifest {
        // The installation id, locale, screen size and survey answers are read on each call, so
        // one manifest can differ from another. Capabilities stay as resolved at construction.
        return AppManifest(
            installationId = installationIdManager.getInstallationId(),
            appVersionName = readAppVersionName(),
            dsSdkVersion = sdkVersionManager.getSdkVersionName(),
            placementKeyToRequirements = placementRequirements,
            capabilities = capabilities,
            qualifierLocale = deviceLanguageManager.getDeviceLanguageQualifier(),
            qualifierScreenSizeCategory = deviceSmallestWidthManager.getDeviceSmallestWidthQualifier(),
            surveyAnswers = surveyInternalManager.getSurveyAnswers(),
        )
    }
}
