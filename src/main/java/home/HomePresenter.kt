package home

import android.app.Activity
import com.ralvalor.android.apps.guitartuner.home.HomeContentType

/**
 * The home screen's presenter, driven by the activity's lifecycle.
 */
interface HomePresenter {
    fun onCreate(hasBeenRecreated: Boolean)

    fun attachScreen(screen: HomeViewContract)

    fun detach()

    fun onStart()

    fun onResume()

    fun onPause()

    fun onStop()

    fun onDestroy()

    /**
     * True when the press closed something inside the home screen.
     */
    fun onBackPressed(): Boolean

    fun selectHomeContent(homeContentType: HomeContentType)

    fun reloadHomeSection()

    fun openLocalPushNotification(activity: Activity)
}
