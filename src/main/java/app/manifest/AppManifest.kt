/*
 * Immutable snapshot of the installation, app, SDK, device qualifier, capability, placement and
 * survey values.
 */
package app.manifest

data class AppManifest(
    val installationId: String,
    val appVersionName: String,
    val dsSdkVersion: String,
    val placementKeyToRequirements: Map<String, Set<String>>,
    val capabilities: Set<String>,
    val qualifierLocale: String,
    val qualifierScreenSizeCategory: String,
    val surveyAnswers: Map<String, String>
)
