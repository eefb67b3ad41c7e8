package useraction

import app.placement2.ActivityNavigator.FinishMode
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerStatus
import sdk.config.SdkConfig

/**
 * What the page container controller asks of its activity: show a status, inflate the custom UI,
 * handle a close, finish, hide the loading view.
 */
interface PageContainerCallbacks {
    fun onFinishRequested(finishAffinity: Boolean)
    fun onStatusChanged(status: PageContainerStatus)
    fun onCustomUiReady(pageContainerCustomUi: SdkConfig)
    fun onBackAction(closeActionBehaviour: FinishMode): Boolean
    fun setLoading(isLoading: Boolean)
}
