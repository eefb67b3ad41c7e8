package app.installation

import android.app.Application
import android.content.Context
import java.util.UUID

/**
 * The id of this installation: a random UUID made on first read and kept in SharedPreferences, so
 * later instances read the same id until the app's data is cleared.
 */
class InstallationIds(application: Application) {

    private val prefs = application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    val installationId: String
        get() = prefs.getString(KEY_INSTALLATION_ID, null) ?: createInstallationId()

    private fun createInstallationId(): String {
        val installationId = UUID.randomUUID().toString()
        prefs.edit().putString(KEY_INSTALLATION_ID, installationId).apply()
        return installationId
    }

    private companion object {
        const val PREFS_NAME = "installation_ids"
        const val KEY_INSTALLATION_ID = "installation_id"
    }
}
