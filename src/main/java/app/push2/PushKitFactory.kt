/*
 * Builds a PushKitHandler from a SharedPreferences-backed token store, a NotificationDisplayer,
 * and the action executor and event emitter held by PushKitInitializer. All dependencies are read
 * from PushKitInitializer when createPushHandler runs. Each call creates a new store and a new
 * displayer.
 */
package app.push2

import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import app.push.PushKitInitializer
import com.ralvalor.sdk.pushkit.internal.NotificationDisplayer

class PushKitFactory {

    /**
     * Tokens live in a private preferences file named pushkit_fcm_token, looked up on every call.
     */
    private fun getPreferences(): SharedPreferences = PushKitInitializer.context
        .getSharedPreferences("pushkit_fcm_token", Context.MODE_PRIVATE)

    private fun createTokenRepository(): Store = SharedPrefsTokenStore(getPreferences())
    private fun createNotificationManager(): PushNotificationManager {
        val ctx = PushKitInitializer.context
        val nativeManager =
            ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        return NotificationDisplayer(
            ctx,
            nativeManager,
            PushKitInitializer.defaultConfiguration
        )
    }

    fun createPushHandler(): PushKitHandler = PushKitHandler(
        createTokenRepository(),
        PushKitInitializer.actionExecutor,
        PushKitInitializer.eventEmitter,
        createNotificationManager()
    )
}
