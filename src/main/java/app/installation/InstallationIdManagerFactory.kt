/*
 * Builds a manager that reads the id from one InstallationIds on every call.
 */
package app.installation

import android.app.Application
import app.di.AppContainer

class InstallationIdManagerFactory {
    fun create(): InstallationIdManager {
        val ids = InstallationIds(AppContainer.getApplication() as Application)
        return InstallationIdManager { ids.installationId }
    }
}
