/*
 * Builds the tab-notification repository on SharedPreferences storage taken from
 * AppServiceLocator's application context, using a fixed private file name.
 */
package app.tabnotification

import android.content.Context
import android.content.SharedPreferences
import com.ralvalor.android.apps.guitartuner.app.AppServiceLocator

internal class TabNotificationRepositoryFactory {

    /**
     * The getter fetches the preferences again on every access.
     */
    private val preferences: SharedPreferences
        get() = AppServiceLocator.applicationContext.getSharedPreferences("BOTTOM_TAB_NOTIFICATION_STORAGE_PREF_NAME", Context.MODE_PRIVATE)

    fun createRepository(): BottomTabNotificationManager =
        TabNotificationRepositoryImpl(SharedPrefsTabNotificationStorage(preferences))
}
