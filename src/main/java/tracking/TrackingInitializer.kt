package tracking

import app.attribution.EventLogger
import app.config2.AppConfig

/**
 * Tags every tracked event with who sends it: the app, its version and this installation.
 */
object TrackingInitializer {
    fun setup(baseConfig: AppConfig, dispatcher: EventLogger) {
        dispatcher.setUserProperty("app_id", baseConfig.appId)
        dispatcher.setUserProperty("app_version", baseConfig.versionName)
        dispatcher.setUserProperty("installation_id", baseConfig.installationId)
    }
}
