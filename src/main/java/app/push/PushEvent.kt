/*
 * Describes a push analytics event: a PushEventType plus a Value holding the push's campaign id,
 * postback id, type, reason and an optional error message. The secondary constructors copy those
 * fields straight from a PushMessage, with or without an error message. createNotFoundEvent fills
 * them with placeholder strings when no message is at hand. Value.toJson turns the payload into a
 * JSONObject with snake_case keys.
 */
package app.push

import org.json.JSONObject

data class PushEvent(
    val key: PushEventType,
    val value: Value
) {
    constructor(
        key: PushEventType,
        push: PushMessage
    ) : this(
        key,
        Value(
            push.pushCampaignId,
            push.pushPostBackId,
            push.pushType,
            push.pushReason,
            null
        )
    )

    constructor(
        key: PushEventType,
        push: PushMessage,
        errorMessage: String
    ) : this(
        key,
        Value(
            push.pushCampaignId,
            push.pushPostBackId,
            push.pushType,
            push.pushReason,
            errorMessage
        )
    )

    companion object {
        // Builds an event for a push whose ids and type could not be determined.
        fun createNotFoundEvent(
            type: PushEventType,
            errorMessage: String? = null
        ): PushEvent {
            // Reason gets the same id_not_found placeholder as the two ids, while type gets
            // type_not_found.
            val value = Value(
                "id_not_found",
                "id_not_found",
                "type_not_found",
                "id_not_found",
                errorMessage
            )
            return PushEvent(
                type,
                value
            )
        }
    }

    data class Value(
        val pushCampaignId: String,
        val pushPostBackId: String,
        val pushType: String,
        val pushReason: String,
        val errorMessage: String?
    ) {
        fun toJson(): JSONObject {
            return JSONObject().apply {
                put("push_campaign_id", pushCampaignId)
                put("push_postback_id", pushPostBackId)
                put("push_type", pushType)
                put("push_reason", pushReason)
                // A null errorMessage leaves the error_message key out of the JSON entirely rather
                // than writing a null value.
                if (errorMessage != null) {
                    put("error_message", errorMessage)
                }
            }
        }
    }

    /**
     * Each constant carries the lowercase event name string, for example push_receive for
     * PUSH_RECEIVE.
     */
    enum class PushEventType(val value: String) {
        PUSH_RECEIVE("push_receive"),
        PUSH_RECEIVE_ERROR("push_receive_error"),
        NOTIFICATION_PUSH_DISPLAY("notification_push_display"),
        NOTIFICATION_PUSH_OPEN("notification_push_open"),
        NOTIFICATION_PUSH_OPEN_ERROR("notification_push_open_error"),
        NOTIFICATION_PUSH_DISMISS("notification_push_dismiss")

    }
}
