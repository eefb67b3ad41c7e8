package app.push2

import android.util.Log
import app.push.AppSpecificDestination
import app.push.ErrorResult
import app.push.PushMessage as Push
import app.push.PushActionExecutor
import app.push.PushEvent
import app.push.PushEvent.PushEventType
import app.push.PushEventListener
import app.push.PushKit
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Handles the FCM token lifecycle and reports received pushes as events.
 *
 * All pushes go through a single entry point [onPushReceived]:
 * - AppSpecific pushes → passed to the action executor
 * - Notification pushes → displayed as notification
 *
 * Registered listeners are notified when the FCM token changes.
 */
class PushKitHandler(
    private val fcmTokenRepository: Store,
    private val pushActionExecutor: PushActionExecutor,
    private val pushEventEmitter: PushEventEmitter,
    private val pushNotificationManager: PushNotificationManager
) : PushKit {

    private val listeners = ArrayList<PushKit.TokenListener>()
    private var registered = false

    /** Forwards FCM token changes to the registered token listeners. */
    private fun createTokenListener() = object : Store.ChangeListener {
        override fun onChanged(fcmToken: String) {
            listeners.forEach { it.onTokenChanged(fcmToken) }
        }
    }

    /** Starts listening for FCM token changes and fetches/persists the current token. */
    fun start() {
        // Repeated calls return here, so only one Store listener is ever added and the token is
        // fetched once.
        if (registered) return

        // Registered before the fetch starts, so a token stored from the fetch result can reach
        // the token listeners.
        fcmTokenRepository.addListener(createTokenListener())
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    // On failure nothing is stored and getToken keeps returning whatever was
                    // stored before.
                    Log.e("PushKit", "Failed to get FCM token", task.exception)
                    return@addOnCompleteListener
                }

                val newToken = task.result
                fcmTokenRepository.setValue(newToken)
            }

        // The fetch completes asynchronously, so this can be true before any token has been
        // stored.
        registered = true
    }

    override fun getToken(): String? = fcmTokenRepository.get()
    override fun addTokenListeners(listener: PushKit.TokenListener) {
        // A listener already present, by equals, is ignored rather than notified twice.
        if (listener !in listeners) {
            listeners.add(listener)
        }
    }

    override fun addEventListener(listener: PushEventListener) = pushEventEmitter.addListener(listener)

    /** Persists a new FCM token. */
    fun updateToken(token: String) {
        setToken(token)
    }

    /**
     * Entry point for all received pushes. Silent pings are ignored; any other push
     * emits a PUSH_RECEIVE event and is then dispatched by its type.
     */
    fun onPushReceived(push: Push) {
        // Silent pings produce no events at all, not even PUSH_RECEIVE.
        if (push is Push.SilentPing) return

        // Every other push gets PUSH_RECEIVE first, then a display or error event from the
        // dispatch below.
        emitEvent(PushEvent(PushEventType.PUSH_RECEIVE, push))
        when (push) {
            is Push.NotificationPush -> showNotification(push)
            is Push.AppSpecificPush -> handleActionPush(push)
            else -> emitEvent(PushEvent(PushEventType.PUSH_RECEIVE_ERROR, push))
        }
    }

    /** Executes the push action; emits PUSH_RECEIVE_ERROR if it results in an error. */
    private fun handleActionPush(push: Push.AppSpecificPush) {
        // Only an ErrorResult emits an event, and only when onResult delivers it; other results
        // emit nothing.
        pushActionExecutor.execute(AppSpecificDestination(push.appSpecificContent))
            .whenComplete { result -> if (result is ErrorResult) emitEvent(PushEvent(PushEventType.PUSH_RECEIVE_ERROR, push)) }
    }

    /** Displays the notification; emits PUSH_RECEIVE_ERROR on failure. */
    private fun showNotification(push: Push.NotificationPush) {
        val success = pushNotificationManager.display(push)
        if (success) {
            emitEvent(PushEvent(PushEventType.NOTIFICATION_PUSH_DISPLAY, push))
        } else {
            // This is the only error event that carries a message.
            emitEvent(PushEvent(PushEventType.PUSH_RECEIVE_ERROR, push, "Failed to display notification."))
        }
    }

    private fun emitEvent(event: PushEvent) {
        pushEventEmitter.emit(event)
    }

    private fun setToken(token: String) {
        fcmTokenRepository.setValue(token)
    }
}
