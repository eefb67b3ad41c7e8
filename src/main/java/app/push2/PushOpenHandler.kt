/*
 * Turns a notification's JSON payload into a PushMessage, reports the open through the emitter,
 * maps the message to a Destination and runs it through PushActionExecutor. When the action
 * completes, any ErrorResult becomes an error event and the hosting screen is finished. Both
 * onSuccess and onError feed the same openPush path.
 */
package app.push2

import app.push.ActivityDestination
import app.push.ActivityScreenDestination
import app.push.CccItemDestination
import app.push.Destination
import app.push.SolleVikDestination
import app.push.ErrorResult
import app.push.PushActionExecutor
import app.push.PushEvent
import app.push.PushMessage
import org.json.JSONException
import org.json.JSONObject

class PushOpenHandler(
  private val screen: ActivityControl,
  private val pushActionExecutor: PushActionExecutor,
  private val pushParser: PushMessageParser,
  private val pushEventEmitter: PushEventEmitter,
) : ResultCallback {
  /**
   * Create a [Destination] for the given push message.
   */
  private fun createAction(pushMessage: PushMessage): Destination {
    // Each supported PushMessage subtype maps to a Destination hosted by screen.activity, and
    // Open3cItemPush also translates its ItemType to the matching CccItemType. Other subtypes,
    // such as AppSpecificPush and SilentPing produced by the parser, throw IllegalStateException.
    return when (pushMessage) {
      is PushMessage.OpenAppPush -> ActivityDestination(hostActivity = screen.activity)

      is PushMessage.OpenAppScreenPush -> ActivityScreenDestination(
          hostActivity = screen.activity, appScreenName = pushMessage.applicationScreenName
      )

      is PushMessage.OpenSolleVikPush -> SolleVikDestination(
          hostActivity = screen.activity, solleVikName = pushMessage.solleVikName
      )

      is PushMessage.Open3cItemPush -> CccItemDestination(
          hostActivity = screen.activity, cccItemType = when (pushMessage.itemType) {
        PushMessage.Open3cItemPush.ItemType.POST -> CccItemDestination.CccItemType.POST
        PushMessage.Open3cItemPush.ItemType.PROJECT -> CccItemDestination.CccItemType.PROJECT
        PushMessage.Open3cItemPush.ItemType.PROFILE -> CccItemDestination.CccItemType.PROFILE
      }, cccItemId = pushMessage.itemId
      )

      else -> throw IllegalStateException("Push not supported by NotificationReceiverTA: Found $pushMessage")
    }
  }

  private fun openPush(notificationId: Int, pushContentJson: JSONObject) {
    val pushMessage: PushMessage
    try {
      pushMessage = pushParser.parseAction(notificationId, pushContentJson)
    } catch (pushParseException: PushMessageParser.PushParseException) {
      // Parse failures emit NOTIFICATION_PUSH_OPEN with the error message cleared, then
      // NOTIFICATION_PUSH_OPEN_ERROR with the full event, and stop before any action runs.
      val event = pushParseException.toEvent()

      pushEventEmitter.unregister(
          PushEvent(
              PushEvent.PushEventType.NOTIFICATION_PUSH_OPEN,
              event.copy(errorMessage = null)
          )
      )
      pushEventEmitter.unregister(
          PushEvent(PushEvent.PushEventType.NOTIFICATION_PUSH_OPEN_ERROR, event)
      )
      return
    } catch (jsonException: JSONException) {
      // Malformed JSON leaves no campaign data, so both the open event and the error event are
      // built with createNotFoundEvent; only the error event carries the exception message.
      pushEventEmitter.unregister(
          PushEvent.createNotFoundEvent(
              type = PushEvent.PushEventType.NOTIFICATION_PUSH_OPEN
          )
      )
      pushEventEmitter.unregister(
          PushEvent.createNotFoundEvent(
              type = PushEvent.PushEventType.NOTIFICATION_PUSH_OPEN_ERROR,
              errorMessage = "JSONException ${jsonException.message}"
          )
      )
      return
    }

    // The open event goes out before the Destination is built, so an unsupported subtype throws
    // from createAction after this event has already been emitted.
    pushEventEmitter.unregister(
        PushEvent(
            PushEvent.PushEventType.NOTIFICATION_PUSH_OPEN, pushMessage
        )
    )

    val action = createAction(pushMessage = pushMessage)

    // The completion callback emits an error event only for an ErrorResult, but it finishes the
    // screen on every outcome.
    pushActionExecutor.execute(action).whenComplete({
      if (it is ErrorResult) {
        pushEventEmitter.unregister(
            PushEvent(
                PushEvent.PushEventType.NOTIFICATION_PUSH_OPEN_ERROR,
                pushMessage,
                it.message
            )
        )
      }
      screen.finish()
    })
  }

  override fun onSuccess(notificationId: Int, pushContentJson: JSONObject) {
    openPush(notificationId, pushContentJson)
  }

  override fun onError(notificationId: Int, pushContentJson: JSONObject) {
    openPush(notificationId, pushContentJson)
  }

}
