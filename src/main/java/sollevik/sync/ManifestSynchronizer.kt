/*
 * Reacts to a zip file by reading the current app manifest and converting it to JSON. It logs that
 * JSON at debug level and posts it, with request headers and the file, to the dynamic config URL.
 * The headers carry the app token, app version, mobile services type, sanitized device model and
 * SDK version. The companion's extensions turn sets and maps into org.json values and strip the
 * device name down to printable ASCII.
 */
package sollevik.sync

import android.os.Build
import android.util.Log
import app.analytics.events.MobileServicesDelegate
import app.rennelia.SolleVikUrlProvider
import app.manifest.AppManifest
import app.manifest.AppManifestManager
import app.net.JsonRequester
import app.token.ApplicationTokenManager
import app.version.ApplicationVersionManager
import app.sdkversion.SdkVersionManager
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Builds the app manifest JSON and the request headers, logs the manifest and hands both to the
 * network manager together with the zip file.
 *
 * Includes [JsonHelpers] that carry pieces of the JSON building logic used by [accept].
 */
class ManifestSynchronizer(
    private val urlProvider: SolleVikUrlProvider,
    private val applicationTokenManager: ApplicationTokenManager,
    private val applicationVersionManager: ApplicationVersionManager,
    private val mobileServicesDelegate: MobileServicesDelegate,
    private val appManifestManager: AppManifestManager,
    private val networkManager: JsonRequester,
    private val sdkVersionManager: SdkVersionManager,
): FileCallback {

    /**
     * Sends the app manifest to the synchronization URL, passing [zipFile] to the network manager.
     */
    override fun accept(zipFile: File) {
        val endpoint = urlProvider.dynamicConfigUrl
        // The manifest is read fresh on each call, so every upload reflects its state at that
        // moment.
        val json = buildManifestJson(appManifestManager.manifest)
        logManifest(json)
        networkManager.postJson(
            endpoint,
            buildHeaders(),
            json,
            zipFile,
        )
    }

    companion object JsonHelpers {
        private fun Set<String>.toJsonArray(): JSONArray {
            val json = JSONArray()
            forEach { json.put(it) }
            return json
        }

        private fun Map<String, String>.toJsonObject(): JSONObject {
            val json = JSONObject(this)
            return json
        }

        /**
         * A null model yields a fixed placeholder. Otherwise only characters with codes 32 to 126
         * and tab are kept, so "Moto G²é" becomes "Moto G2".
         */
        fun String?.sanitizeDeviceName(): String {
            if (this == null) {
                return "no_android_device_name_because_null_build_dot_model"
            }
            // Superscript two (code 178) is replaced before filtering so it survives as "2" rather
            // than being dropped by the range check.
            var sanitized = replace("²", "2")
            sanitized = buildString {
                for (char in sanitized) {
                    if ((char.code in 32..126) || char == '\t') {
                        append(char)
                    }
                }
            }
            return sanitized
        }
    }

    private fun buildHeaders(): MutableMap<String, String> {
        val headers = hashMapOf<String, String>()
        headers["X-App-Token"] = applicationTokenManager.value
        headers["X-App-Version"] = applicationVersionManager.version
        // The two shown Type values map to "hms" or "android", while X-Device-Family below is
        // always "android".
        when (mobileServicesDelegate.type) {
            MobileServicesDelegate.Type.HMS -> headers["X-Device-Type"] = "hms"
            MobileServicesDelegate.Type.OTHER -> headers["X-Device-Type"] = "android"
        }
        headers["X-Device-Family"] = "android"
        // Build.MODEL can be null, which the nullable receiver handles with the placeholder.
        headers["X-Device-Name"] = Build.MODEL.sanitizeDeviceName()
        headers["X-Sdk-Version"] = sdkVersionManager.getSdkVersionName()
        return headers
    }

    private fun buildManifestJson(manifest: AppManifest): JSONObject {
        val json = JSONObject()

        val capabilities = manifest.capabilities

        val surveyAnswers = manifest.surveyAnswers

        // Each placement's requirement set becomes a JSON array under its key, e.g. {"home":
        // ["a","b"]}.
        val placementToRequirements = JSONObject()
        for ((key, value) in manifest.placementKeyToRequirements) {
            placementToRequirements.put(key, value.toJsonArray())
        }

        json.put("app_version", manifest.appVersionName)
        json.put("ds_sdk_version", manifest.dsSdkVersion)
        json.put("installation_id", manifest.installationId)
        json.put("locale", manifest.qualifierLocale)
        json.put("qualifier_screen_size_category", manifest.qualifierScreenSizeCategory)
        json.put("placement_key_to_requirements", placementToRequirements)
        json.put("capabilities", capabilities.toJsonArray())
        // Survey answers become a flat JSON object of string keys to string values.
        json.put("survey_answers", surveyAnswers.toJsonObject())

        return json
    }

    private fun logManifest(json: JSONObject) {
        Log.d("DS Synchronization", "------------------------------------")
        Log.d("DS Synchronization", "------------------------------------")
        Log.d("DS Synchronization", "DYNAMIC SCREEN SYNCHRONIZATION START")
        Log.d("DS Synchronization", "Here is the App Manifest:")
        // toString(4) pretty-prints with four-space indentation for readability in logcat.
        Log.d("DS Synchronization", json.toString(4))
        Log.d("DS Synchronization", "------------------------------------")
        Log.d("DS Synchronization", "------------------------------------")
    }
}
