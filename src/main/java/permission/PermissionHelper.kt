package permission

import android.app.Application
import logging.Logger2

/**
 * Reads at start whether the app may record audio, which the tuner needs, and logs it.
 */
class PermissionHelper {
    fun initialize(application: Application) {
        Logger2.info("PermissionHelper", "record audio granted: ${PermissionChecker.hasRecordAudioPermission(application)}")
    }
}
