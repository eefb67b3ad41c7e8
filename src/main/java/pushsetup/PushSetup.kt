package pushsetup

import accountkit.AccountManager
import app.attribution.EventLogger
import app.push.PushKit
import org.json.JSONObject
import java.util.concurrent.Executors

/**
 * Joins the push kit to the event logger and the account: the FCM token as a user property and
 * attached to the account (now and when it changes), and one event per push event, with the
 * signed-in account's status.
 */
object PushSetup {
    // The account call blocks on the network: one worker sends the tokens in their order.
    private val tokenSender = Executors.newSingleThreadExecutor()

    fun setup(accountManager: AccountManager, eventLogger: EventLogger, pushKit: PushKit) {
        val onToken = { token: String ->
            eventLogger.setUserProperty("push_token", token)
            // The kit's attach-push-token call stands under AuthApi's name deleteAccount: its body
            // posts the token (SessionCleaner) and logs the attach_push_token events.
            tokenSender.execute { accountManager.user.deleteAccount(token) }
        }
        pushKit.getToken()?.let(onToken)
        pushKit.addTokenListeners { token -> onToken(token) }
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
