package startuplogging

import app.attribution.EventLogger
import app.config2.AppConfig
import org.json.JSONObject

/**
 * Logs one event per start of the app, with the version that started.
 */
object StartupLogger {
    fun initialize(baseConfig: AppConfig, dispatcher: EventLogger) {
        val details = JSONObject()
            .put("version_name", baseConfig.versionName)
            .put("version_code", baseConfig.versionCode)
        dispatcher.logEvent("app_startup", details)
    }
}
