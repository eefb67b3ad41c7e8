package app.startup2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat

/**
 * Start-up step for the notification permission: reads at start whether the app may post
 * notifications (Android 13 and later ask for it; older versions grant it at install).
 */
class NotificationPermissionManager(private val context: Context) {

    fun initialize() {
        val granted = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
            PackageManager.PERMISSION_GRANTED
        Log.i("NotificationPermission", "notifications allowed: $granted")
    }
}
