package pushsetup

import accountkit.AccountManager
import app.attribution.EventLogger
import app.push.PushKit
import org.json.JSONObject

/**
 * Joins the push kit to the event logger: the FCM token as a user property (now and when it
 * changes) and one event per push event, with the signed-in account's status.
 */
object PushSetup {
    fun setup(accountManager: AccountManager, eventLogger: EventLogger, pushKit: PushKit) {
        pushKit.getToken()?.let { eventLogger.setUserProperty("push_token", it) }
        pushKit.addTokenListeners { token -> eventLogger.setUserProperty("push_token", token) }
        pushKit.addEventListener { event ->
            eventLogger.logEvent(
                event.key.toString().lowercase(),
                JSONObject()
                    .put("push_campaign_id", event.value.pushCampaignId)
                    .put("push_type", event.value.pushType)
                    .put("account_status", accountManager.status.toString())
            )
        }
    }
}
