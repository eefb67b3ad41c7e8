/*
 * Builds the version holder from the version name in the container's app config.
 */
package app.version

import app.di.AppContainer

class ApplicationVersionManagerFactory {
    fun create(): ApplicationVersionManager = ApplicationVersionManager(AppContainer.getAppConfig().versionName)
}
