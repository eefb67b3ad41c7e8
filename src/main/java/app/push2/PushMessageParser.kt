package app.push2

import app.push.Push
import app.push.PushEvent.PushEventValue
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONException
import org.json.JSONObject

interface PushMessageParser {

    /**
     * Callers must handle both exception types; catching only one lets the other propagate.
     */
    @Throws(PushParseException::class, JSONException::class)
    fun parse(remoteMessage: RemoteMessage): Push
    fun parseAction(actionType: Int, json: JSONObject): Push

    class PushParseException(
        private val pushCampaignId: String,
        private val pushPostBackId: String,
        private val pushReason: String,
        private val pushType: String,
        message: String,
        throwable: Throwable? = null,
    ) : Exception(message, throwable) {
        /**
         * Type is passed before reason here, the reverse of the constructor's order.
         */
        fun toEvent(): PushEventValue = PushEventValue(
            pushCampaignId,
            pushPostBackId,
            pushType,
            pushReason,
            message
        )
    }
}
