package permissions

import android.app.Activity

/**
 * Asks the user for runtime permissions and reports the outcome to one callback.
 */
interface PermissionRequester {

    fun interface PermissionCallback {
        fun onResult(permissionNames: List<String>, granted: Boolean)
    }

    fun requestPermissions(activity: Activity, permissionNames: List<String>)

    fun setCallback(callback: PermissionCallback?)

    fun onRequestPermissionsResult(
        activity: Activity,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    )
}
