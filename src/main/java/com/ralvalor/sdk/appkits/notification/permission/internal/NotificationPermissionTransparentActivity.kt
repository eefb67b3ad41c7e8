package com.ralvalor.sdk.appkits.notification.permission.internal

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * An activity with no content of its own, over whatever screen is showing: it asks the system for
 * POST_NOTIFICATIONS and closes once the user has answered.
 */
class NotificationPermissionTransparentActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated activity already has the system's dialog on screen.
        if (savedInstanceState == null) {
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE) {
            finish()
        }
    }

    companion object {
        private const val REQUEST_CODE = 1

        fun start(context: Context) {
            val intent = Intent(context, NotificationPermissionTransparentActivity::class.java)
            // The start asks from the application, which has no task of its own.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
