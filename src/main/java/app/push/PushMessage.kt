/*
 * Models the kinds of incoming push as a class hierarchy under an abstract PushMessage.
 * PushMessage holds the fields every push shares: campaign id, postback id, type string, reason,
 * notification id and the raw content JSON. SilentPing and AppSpecificPush extend it directly.
 * NotificationPush adds a title and body, and its subclasses open the app, a named app screen, a
 * solleVik by name, or an item given by ItemType and id. Each concrete class fixes its own
 * pushType string, so callers never pass one.
 */
package app.push

import org.json.JSONObject

abstract class PushMessage(
    val pushCampaignId: String,
    val pushPostBackId: String,
    val pushType: String,
    val pushReason: String,
    val notificationId: Int,
    val pushContentJson: JSONObject
) {
    companion object
    /**
     * A silent ping passes the id_not_found placeholder for campaign id, postback id and reason,
     * the same string PushEvent.createNotFoundEvent uses for its ids.
     */
    class SilentPing(
        notificationId: Int,
        pushContentJson: JSONObject,
    ) : PushMessage(
        "id_not_found",
        "id_not_found",
        "silent_ping",
        "id_not_found",
        notificationId,
        pushContentJson
    ) {
        companion object
    }

    class AppSpecificPush(
        pushCampaignId: String,
        pushPostBackId: String,
        pushReason: String,
        notificationId: Int,
        pushContentJson: JSONObject,
        val appSpecificContent: JSONObject
    ) : PushMessage(
        pushCampaignId,
        pushPostBackId,
        "app_specific",
        pushReason,
        notificationId,
        pushContentJson
    ) {
        companion object
    }

    /**
     * Takes pushType as a parameter, unlike the concrete classes. Its pushReason and pushType
     * parameters come in the opposite order to PushMessage's, so the super call swaps them back.
     */
    abstract class NotificationPush(
        pushCampaignId: String,
        pushPostBackId: String,
        pushReason: String,
        pushType: String,
        notificationId: Int,
        pushContentJson: JSONObject,
        val notificationTitle: String,
        val notificationBody: String
    ) : PushMessage(
        pushCampaignId,
        pushPostBackId,
        pushType,
        pushReason,
        notificationId,
        pushContentJson
    )

    class OpenAppPush(
        pushCampaignId: String,
        pushPostBackId: String,
        pushReason: String,
        notificationId: Int,
        pushContentJson: JSONObject,
        notificationTitle: String,
        notificationBody: String
    ) : NotificationPush(
        pushCampaignId,
        pushPostBackId,
        pushReason,
        "notification_open_app",
        notificationId,
        pushContentJson,
        notificationTitle,
        notificationBody
    ) {
        companion object
    }

    class OpenAppScreenPush(
        pushCampaignId: String,
        pushPostBackId: String,
        pushReason: String,
        notificationId: Int,
        pushContentJson: JSONObject,
        notificationTitle: String,
        notificationBody: String,
        val applicationScreenName: String
    ) : NotificationPush(
        pushCampaignId,
        pushPostBackId,
        pushReason,
        "notification_open_app_screen",
        notificationId,
        pushContentJson,
        notificationTitle,
        notificationBody
    ) {
        companion object
    }

    class OpenSolleVikPush(
        pushCampaignId: String,
        pushPostBackId: String,
        pushReason: String,
        notificationId: Int,
        pushContentJson: JSONObject,
        notificationTitle: String,
        notificationBody: String,
        val solleVikName: String
    ) : NotificationPush(
        pushCampaignId,
        pushPostBackId,
        pushReason,
        "notification_open_dynamic_screen",
        notificationId,
        pushContentJson,
        notificationTitle,
        notificationBody
    ) {
        companion object
    }

    class Open3cItemPush(
        pushCampaignId: String,
        pushPostBackId: String,
        pushReason: String,
        notificationId: Int,
        pushContentJson: JSONObject,
        notificationTitle: String,
        notificationBody: String,
        val itemType: ItemType,
        val itemId: String
    ) : NotificationPush(
        pushCampaignId,
        pushPostBackId,
        pushReason,
        "notification_open_3c_item",
        notificationId,
        pushContentJson,
        notificationTitle,
        notificationBody
    ) {
        companion object {}

        /**
         * Has the same three constants as CccItemDestination.CccItemType, but the two enums are
         * separate types and need explicit mapping.
         */
        enum class ItemType {
            POST,
            PROJECT,
            PROFILE
        }
    }
}
