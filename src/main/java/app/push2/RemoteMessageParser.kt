/*
 * Validates a remote message and converts its data payload into one of the PushMessage subtypes.
 * parse rejects notification messages and checks that the version key exists, is non-null and
 * equals "1", and that the content key holds a string. It then parses that string as JSON and
 * hands it to parseAction. parseAction reads the shared tracking fields with "id_not_found"
 * fallbacks and builds the subtype chosen by push_type, raising problems as PushParseException
 * with whatever tracking fields were known.
 */
package app.push2

import app.push.PushMessage
import app.push2.PushMessageParser.PushParseException
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONException
import org.json.JSONObject

class RemoteMessageParser : PushMessageParser {
  override fun parse(remoteMessage: RemoteMessage): PushMessage {
    val notification = remoteMessage.notification
    val data = remoteMessage.data
    // Messages with a Firebase notification block are rejected outright; only data messages are
    // handled.
    if (notification != null) {
      throw PushParseException(
          campaignId = "id_not_found",
          postBackId = "id_not_found",
          pushReason = "id_not_found",
          pushType = "type_not_found",
          msgError = "Does not support Firebase notification messages"
      )
    }
    if (!data.containsKey(MWM_PUSH_VERSION)) {
      throw PushParseException(
          campaignId = "id_not_found",
          postBackId = "id_not_found",
          pushReason = "id_not_found",
          pushType = "type_not_found",
          msgError = "Does not contains \"mwm_push_version\" key"
      )
    }
    // containsKey only proves that the key exists; the elvis branch covers a key that is mapped to
    // null.
    val version = data[MWM_PUSH_VERSION] ?: throw PushParseException(
        campaignId = "id_not_found",
        postBackId = "id_not_found",
        pushReason = "id_not_found",
        pushType = "type_not_found",
        msgError = "\"mwm_push_version\" is null"
    )

    // The check is an exact string match, so "1" passes while "01" or "1.0" throw.
    if (version != "1") {
      throw PushParseException(
          campaignId = "id_not_found",
          postBackId = "id_not_found",
          pushReason = "id_not_found",
          pushType = "type_not_found",
          msgError = "Version of the format not supported: $version"
      )
    }

    // The content checks mirror the version checks: a missing key and a null value fail with
    // different messages.
    if (!data.containsKey(MWM_PUSH_CONTENT)) {
      throw PushParseException(
          campaignId = "id_not_found",
          postBackId = "id_not_found",
          pushReason = "id_not_found",
          pushType = "type_not_found",
          msgError = "Does not contains \"mwm_push_content\" key"
      )
    }
    val content = data[MWM_PUSH_CONTENT] ?: throw PushParseException(
        campaignId = "id_not_found",
        postBackId = "id_not_found",
        pushReason = "id_not_found",
        pushType = "type_not_found",
        msgError = "\"content\" is null"
    )

    // Since version must equal "1" here, notificationId is always 1. JSONObject(content) throws a
    // plain JSONException for invalid JSON, and that exception escapes as it is rather than as a
    // PushParseException.
    return parseAction(
        notificationId = version.toInt(), pushContentJson = JSONObject(content)
    )
  }

  override fun parseAction(
    notificationId: Int, pushContentJson: JSONObject
  ): PushMessage {
    // The three tracking ids fall back to "id_not_found" when their key is absent, so later
    // exceptions can still report all three fields.
    val campaignId = pushContentJson.optString("push_campaign_id", "id_not_found")
    val postBackId = pushContentJson.optString("push_postback_id", "id_not_found")
    val pushReason = pushContentJson.optString("push_reason", "id_not_found")
    // getString sits outside the try block, so a missing push_type throws a raw JSONException
    // instead of a PushParseException.
    val pushType = pushContentJson.getString("push_type")

    try {
      // Each branch except silent_ping reads its own nested object, named after the push_type plus
      // "_content". The notification_open_dynamic_screen branch reads dynamic_screen_name into an
      // OpenSolleVikPush.
      when (pushType) {
        "notification_open_app_screen" -> {
          val pushContent = pushContentJson.getJSONObject("notification_open_app_screen_content")
          val title = pushContent.getString("notification_title")
          val body = pushContent.getString("notification_body")
          val screenName = pushContent.getString("app_screen_name")
          return PushMessage.OpenAppScreenPush(
              campaignId,
              postBackId,
              pushReason,
              notificationId,
              pushContentJson,
              title,
              body,
              screenName
          )
        }
        "notification_open_dynamic_screen" -> {
          val pushContent = pushContentJson.getJSONObject("notification_open_dynamic_screen_content")
          val title = pushContent.getString("notification_title")
          val body = pushContent.getString("notification_body")
          val solleVikName = pushContent.getString("dynamic_screen_name")
          return PushMessage.OpenSolleVikPush(
              campaignId,
              postBackId,
              pushReason,
              notificationId,
              pushContentJson,
              title,
              body,
              solleVikName
          )
        }
        "notification_open_3c_item" -> {
          val pushContent = pushContentJson.getJSONObject("notification_open_3c_item_content")
          val title = pushContent.getString("notification_title")
          val body = pushContent.getString("notification_body")
          val itemTypeText = pushContent.getString("item_type")
          // item_type must be exactly profile, project or post. Any other value, including a
          // different casing, throws with the whole content object in the message.
          val itemType = when (itemTypeText) {
            "profile" -> PushMessage.Open3cItemPush.ItemType.PROFILE
            "project" -> PushMessage.Open3cItemPush.ItemType.PROJECT
            "post" -> PushMessage.Open3cItemPush.ItemType.POST
            else -> throw PushParseException(
                campaignId = campaignId,
                postBackId = postBackId,
                pushReason = pushReason,
                pushType = pushType,
                msgError = "CCC: item_type not supported: $pushContent"
            )
          }
          val itemId = pushContent.getString("item_id")

          return PushMessage.Open3cItemPush(
              pushCampaignId = campaignId,
              pushPostBackId = postBackId,
              pushReason = pushReason,
              notificationId = notificationId,
              pushContentJson = pushContentJson,
              notificationTitle = title,
              notificationBody = body,
              itemType = itemType,
              itemId = itemId
          )
        }
        "notification_open_app" -> {
          val pushContent = pushContentJson.getJSONObject("notification_open_app_content")
          val title = pushContent.getString("notification_title")
          val body = pushContent.getString("notification_body")
          return PushMessage.OpenAppPush(
              pushCampaignId = campaignId,
              pushPostBackId = postBackId,
              pushReason = pushReason,
              notificationId = notificationId,
              pushContentJson = pushContentJson,
              notificationTitle = title,
              notificationBody = body
          )
        }

        "app_specific" -> {
          // app_specific keeps the nested object unparsed and passes it through as
          // appSpecificContent.
          val pushContent = pushContentJson.getJSONObject("app_specific_content")
          return PushMessage.AppSpecificPush(
              pushCampaignId = campaignId,
              pushPostBackId = postBackId,
              pushReason = pushReason,
              notificationId = notificationId,
              pushContentJson = pushContentJson,
              appSpecificContent = pushContent
          )
        }

        "silent_ping" -> {
          // silent_ping needs no nested content and carries no tracking ids.
          return PushMessage.SilentPing(
              notificationId = notificationId, pushContentJson = pushContentJson
          )
        }
        else -> throw PushParseException(
            campaignId = campaignId,
            postBackId = postBackId,
            pushReason = pushReason,
            pushType = pushType,
            msgError = "push_type not supported: $pushType"
        )
      }
    } catch (jsonException: JSONException) {
      // Missing or mistyped fields inside a branch surface as JSONExceptions from getString or
      // getJSONObject. They are rewrapped here, keeping the known tracking ids and push_type, with
      // the original exception as the cause.
      throw PushParseException(
          campaignId = campaignId,
          postBackId = postBackId,
          pushReason = pushReason,
          pushType = pushType,
          msgError = "Failed to parse push content related to the \"push_type\"",
          cause = jsonException
      )
    }
  }

  companion object {
    private const val MWM_PUSH_VERSION = "mwm_push_version"
    private const val MWM_PUSH_CONTENT = "mwm_push_content"
  }
}
