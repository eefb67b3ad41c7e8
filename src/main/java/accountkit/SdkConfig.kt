/*
 * Holds the account SDK's app and network settings as one immutable pair, which can only be
 * created through Builder because the constructor is private. Builder.build copies the fields of
 * the base config into AppConfig, adds the chosen environment, and pairs the result with a
 * NetworkConfig that carries the builder's log level (NONE by default).
 */
package accountkit

import android.app.Application
import app.config2.AppConfig as BaseConfig
import java.util.Locale

class SdkConfig private constructor(
    private val appConfig: AppConfig,
    private val networkConfig: NetworkConfig,
) {
    fun getAppConfig(): AppConfig = appConfig

    /**
     * Computed again on every read from Locale.getDefault(), for example "en-US", so it follows
     * locale changes made after build.
     */
    val languageTag: String
        get() = Locale.getDefault().toLanguageTag()

    fun getNetworkConfig(): NetworkConfig = networkConfig

    class Builder {
        private var logLevel: NetworkConfig.LogLevel = NetworkConfig.LogLevel.NONE

        /**
         * The debug flag comes from baseConfig.isEnabled(), and appToken is stored as appKey.
         */
        fun build(baseConfig: BaseConfig, environment: AppConfig.Environment2): SdkConfig {
            return SdkConfig(
                AppConfig(
                    baseConfig.application,
                    baseConfig.appId,
                    baseConfig.versionName,
                    baseConfig.installationId,
                    baseConfig.appToken,
                    environment,
                    baseConfig.isEnabled(),
                ),
                NetworkConfig(logLevel),
            )
        }
    }

    data class AppConfig(
        val application: Application,
        val appId: String,
        val appVersionName: String,
        val installationId: String,
        val appKey: String,
        val environment: Environment2,
        val debug: Boolean,
    ) {
        /**
         * Leaves appKey out, so printing an AppConfig does not show the key; the debug field
         * prints under the name isDebug.
         */
        override fun toString(): String =
            "App(application=$application, appId=$appId, appVersionName=$appVersionName, " +
                "installationId=$installationId, environment=$environment, isDebug=$debug)"

        enum class Environment2 {
            DEVELOPMENT,
            PRODUCTION,
        }
    }

    data class NetworkConfig(
        val logLevel: LogLevel,
    ) {
        override fun toString(): String = "Network(logLevel=$logLevel)"

        enum class LogLevel {
            NONE, BASIC, HEADERS, BODY
        }
    }
}
