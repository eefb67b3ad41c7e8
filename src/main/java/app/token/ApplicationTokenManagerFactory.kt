/*
 * Builds the token holder from the app token in the container's app config.
 */
package app.token

import app.di.AppContainer

class ApplicationTokenManagerFactory {
    fun create(): ApplicationTokenManager = ApplicationTokenManager(AppContainer.getAppConfig().appToken)
}
