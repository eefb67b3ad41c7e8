package permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Tells whether the app may record audio, which the tuner and the chord detection need.
 */
object PermissionChecker {

    fun hasPermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED

    fun hasRecordAudioPermission(context: Context): Boolean = hasPermission(context)

    /**
     * Returns true when recording is already allowed; otherwise asks for it and returns false, and
     * the answer comes to the activity's onRequestPermissionsResult with code 88. A tap on a
     * screen's button (fromUser) and the home screen's own request ask the same way.
     */
    fun requestPermission(activity: Activity, fromUser: Boolean): Boolean {
        if (hasPermission(activity)) return true
        ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.RECORD_AUDIO), 88)
        return false
    }
}
