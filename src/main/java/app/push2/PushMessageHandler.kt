/*
 * Receives new tokens and incoming remote messages, moves each call onto the main thread through
 * the Dispatcher, and then either stores the token or parses the message. Parsed messages go to
 * PushKitHandler. Parse failures are logged and, for PushParseException, also reported through the
 * emitter.
 */
package app.push2

import android.util.Log
import app.push.PushEvent
import app.push.PushMessage
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONException

class PushMessageHandler(
  private val screen: ScreenRouter,
  private val mainThreadPost: Dispatcher,
  private val pushEventEmitter: PushEventEmitter,
  private val pushParser: PushMessageParser,
  private val pushManagerImpl: PushKitHandler
) : MessageHandler {

  override fun onNewToken(token: String) {
    if (!mainThreadPost.isMainThread()) {
      // Re-posts the same call so that it runs again on the main thread, where the check passes.
      mainThreadPost.post { onNewToken(token) }
      return
    }
    pushManagerImpl.updateToken(token)
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    if (!mainThreadPost.isMainThread()) {
      mainThreadPost.post { onMessageReceived(remoteMessage) }
      return
    }
    val pushMessage: PushMessage
    try {
      pushMessage = pushParser.parse(remoteMessage)
    } catch (pushParseException: PushMessageParser.PushParseException) {
      Log.e("PushKit", "ExtractPushException", pushParseException)

      // A parse failure emits two events in order: PUSH_RECEIVE with the error message cleared,
      // then PUSH_RECEIVE_ERROR carrying it.
      val event = pushParseException.toEvent()
      pushEventEmitter.unregister(
          PushEvent(
              PushEvent.PushEventType.PUSH_RECEIVE,
              event.copy(errorMessage = null)
          )
      )
      pushEventEmitter.unregister(
          PushEvent(PushEvent.PushEventType.PUSH_RECEIVE_ERROR, event)
      )
      return
    } catch (jsonException: JSONException) {
      // JSON failures are only logged; no event is emitted and nothing reaches PushKitHandler.
      Log.e("PushKit", "JSONException", jsonException)
      return
    }
    pushManagerImpl.onPushReceived(pushMessage)
  }
}
