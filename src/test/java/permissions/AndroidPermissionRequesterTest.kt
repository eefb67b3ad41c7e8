/*
 * Checks the permission requester from PermissionRequesterFactory against a Robolectric activity.
 * Each callback call is appended to results as a pair of the permission names and a granted flag.
 * One test grants the camera beforehand and expects an immediate report with no system request.
 * The other expects a real request, then feeds results back. It expects a call with the wrong
 * request code to be ignored, and the reported outcome to come from the activity's own permission
 * state rather than from the grant array passed in.
 */
package permissions

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import app.permissions.PermissionRequesterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AndroidPermissionRequesterTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val results = mutableListOf<Pair<List<String>, Boolean>>()
    private val requester = PermissionRequesterFactory().create().apply {
        setCallback { names, granted -> results.add(names to granted) }
    }

    @Test
    fun grantedPermissionsAreReportedWithoutAskingAgain() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)

        requester.requestPermissions(activity, listOf(Manifest.permission.CAMERA))

        assertNull(shadowOf(activity).lastRequestedPermission)
        assertEquals(listOf(listOf(Manifest.permission.CAMERA) to true), results)
    }

    @Test
    fun aMissingPermissionIsAskedAndItsResultReadBackFromTheActivity() {
        requester.requestPermissions(activity, listOf(Manifest.permission.CAMERA))
        val request = shadowOf(activity).lastRequestedPermission

        // The single entry expected in results means this call, made with code 1, must produce no
        // callback.
        requester.onRequestPermissionsResult(activity, 1, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        requester.onRequestPermissionsResult(activity, request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))

        // The value is false despite PERMISSION_GRANTED in the array, because the camera was never
        // granted on the shadow application; the requester is expected to read the grant state
        // from the activity.
        assertEquals(listOf(listOf(Manifest.permission.CAMERA) to false), results)
    }
}
