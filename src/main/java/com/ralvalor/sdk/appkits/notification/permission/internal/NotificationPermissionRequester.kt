/*
 * Reports whether the app may post notifications and, when it may not, opens a transparent
 * activity to ask for that permission. request() consults isPermissionGranted() first, so it does
 * nothing when access is already held.
 */
package com.ralvalor.sdk.appkits.notification.permission.internal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.navigation.ui.g_2
import notificationpermission.NotificationPermissionGate

/**
 * Checks the notification permission and requests it when it is not granted.
 */
internal class NotificationPermissionRequester(
    private val context: Context,
) : NotificationPermissionGate {

    private val listeners = ArrayList<Any>()

    override fun isPermissionGranted(): Boolean {
        // Below Android 13 (API 33), POST_NOTIFICATIONS is not a runtime permission, so the check
        // returns granted without asking the system.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return true
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS,
        ) == PackageManager.PERMISSION_GRANTED
    }

    fun notifyListeners() {
        val iterator = listeners.iterator()
        if (iterator.hasNext()) {
            // Notifying a registered listener always fails.
            g_2.a(iterator.next())
            throw NullPointerException()
        }
    }

    override fun request() {
        // Returning early means no activity starts and no prompt appears once the permission is
        // held.
        if (isPermissionGranted()) return
        NotificationPermissionTransparentActivity.start(context)
    }
}
