/*
 * Asks only for runtime permissions not yet granted and reports the outcome to one settable
 * callback, at once if none are missing, otherwise when the activity forwards the system result.
 */
package permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * Android implementation that filters permissions that are already granted and forwards the
 * request results to the callback.
 */
class AndroidPermissionRequester : PermissionRequester {
    private var callback: PermissionRequester.PermissionCallback? = null
    override fun requestPermissions(
        activity: Activity,
        permissionNames: List<String>
    ) {
        val missing = permissionNames.filter { !isPermissionGranted(activity, it) }
        if (missing.isEmpty()) {
            // With nothing missing, no dialog is shown and the full requested list is reported as
            // granted.
            callback?.onResult(permissionNames, true)
            return
        }
        ActivityCompat.requestPermissions(
            activity,
            missing.toTypedArray(),
            PERMISSION_REQUEST_CODE
        )
    }
    override fun setCallback(callback: PermissionRequester.PermissionCallback?) {
        this.callback = callback
    }
    override fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Results tagged with another request code belong to other requesters and are ignored.
        if (requestCode != PERMISSION_REQUEST_CODE) return
        callback?.let { cb ->
            if (permissions.isEmpty()) return
            // Grant state is re-read from the system rather than from grantResults, and the list
            // holds only what was asked for: requesting CAMERA and RECORD_AUDIO with CAMERA
            // already held reports just RECORD_AUDIO.
            val allGranted = permissions.all { isPermissionGranted(activity, it) }
            cb.onResult(
                permissions.toList(),
                allGranted
            )
        }
    }
    fun isPermissionGranted(context: Context, permissionName: String): Boolean =
        ContextCompat.checkSelfPermission(context, permissionName) == PackageManager.PERMISSION_GRANTED
    companion object {
        private const val PERMISSION_REQUEST_CODE = 4243
    }
}
