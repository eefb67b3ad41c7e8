/*
 * Declares how an FCM RemoteMessage, or an action type plus JSON, becomes a PushMessage.
 * PushParseException keeps the campaign, postback, reason and type identifiers so a failure can be
 * turned into a push event value.
 */
package app.push2

import app.push.PushMessage as Push
import app.push.PushEvent.Value as PushEventValue
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONException
import org.json.JSONObject

interface PushMessageParser {

    @Throws(PushParseException::class, JSONException::class)
    fun parse(remoteMessage: RemoteMessage): Push
    fun parseAction(actionType: Int, json: JSONObject): Push

    class PushParseException(
        private val campaignId: String,
        private val postBackId: String,
        private val pushReason: String,
        private val pushType: String,
        msgError: String,
        cause: Throwable? = null,
    ) : Exception(msgError, cause) {
        /**
         * Passes pushType before pushReason, unlike the constructor order, and uses msgError as
         * the final field.
         */
        fun toEvent(): PushEventValue = PushEventValue(
            campaignId,
            postBackId,
            pushType,
            pushReason,
            message
        )
    }
}
