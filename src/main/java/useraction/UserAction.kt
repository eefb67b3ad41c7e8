package useraction

import android.app.Activity

/**
 * What a page container screen forwards from its activity: load, retry, back, lifecycle and
 * permission results.
 */
interface UserAction {
    fun onLoad(didOpenNewLayerWithThisActivity: Boolean)
    fun onRetryClicked()
    fun onBackPressed()
    fun onResume(activity: Activity)
    fun onPause(activity: Activity)
    fun onDestroy()
    fun onPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
}
