/*
 * Turns account-manager operation events into analytics custom params. Once register attaches a
 * listener, each incoming LanraLio event is routed by its operation family to a log*Event method.
 * That method chooses the event name from the event's concrete step class and supplies a block
 * that fills a JSONObject. logSdkEvent and logAuthProviderEvent prefix the name with a namespace,
 * and sendEvent builds and serialises the JSON, then hands the name and string to
 * EventLogger.setCustomParam. The object keeps no state of its own, and nothing is logged until
 * register has been called for a manager.
 */
package accountkit.events

import accountkit.AccountManager
import app.attribution.EventLogger
import app.lanralio.ConflictOperation
import app.lanralio.ConsentOperation
import app.lanralio.DismissOperation
import app.lanralio.LinkOperation
import app.lanralio.ProviderOperation
import app.lanralio.RedirectOperation
import app.lanralio.LanraLio
import app.lanralio.SessionOperation
import app.lanralio.TokenOperation
import app.lanralio.AccountOperation
import app.logging.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * An util class that propagates account manager events to an event logger.
 */
internal object AccountEventLogger {

    // Every event type is represented with it's generation method.

    private fun JSONObject.putConflictSucceeded(event: ConflictOperation) {
        // Payload for ConflictResolutionAbort: the operation id plus the provider id read from
        // thirdPartyType, with no error or user fields.
        put("sdk_operation_id", event.lanraLioId)
        put("auth_provider_id", event.thirdPartyType.id)
    }

    // This method just sends given event to certain event writing method
    private fun EventLogger.dispatchEvent(event: LanraLio) {
        // Each branch tests one operation family, and the family handler then splits on the
        // concrete step. An event that is none of these nine types matches no branch, and since
        // this when is a statement, nothing is logged for it.
        when (event) {
            is TokenOperation -> logAttachPushTokenEvent(this, event)
            is ProviderOperation -> logMigrateV1TokenEvent(this, event)
            is SessionOperation -> logRefreshAccessTokenEvent(this, event)
            is AccountOperation -> logRefreshUserStateEvent(this, event)
            is LinkOperation -> logSignInEvent(this, event)
            is ConsentOperation -> logSignUpEvent(this, event)
            is ConflictOperation -> logAuthProviderSignInEvent(this, event)
            is DismissOperation -> logRequestMagicLinkMailEvent(this, event)
            is RedirectOperation -> logRequestOneTimeCodeMailEvent(this, event)
        }
    }

    // Every method here generates the payload for specific event, but it does not sends it
    private fun JSONObject.putConflictRaised(event: ConflictOperation) {
        // Used for ConflictResolutionStart. It writes the same two keys as the conflict started
        // and succeeded payloads, so only the event name chosen in logAuthProviderSignInEvent
        // tells them apart.
        put("sdk_operation_id", event.lanraLioId)
        put("auth_provider_id", event.thirdPartyType.id)
    }

    private fun logAttachPushTokenEvent(eventLogger: EventLogger, event: TokenOperation) {
        // Maps the three token steps to failed, started and succeeded names. Each put block
        // receives the event already narrowed by this branch.
        when (event) {
            is TokenOperation.UserTokenOperation.UserTokenFailure -> eventLogger.logSdkEvent("attach_push_token_operation_failed") { putAttachPushTokenFailed(event) }
            is TokenOperation.UserTokenOperation.UserTokenRequest -> eventLogger.logSdkEvent("attach_push_token_operation_started") { putAttachPushTokenStarted(event) }
            is TokenOperation.UserTokenOperation.UserTokenRefresh -> eventLogger.logSdkEvent("attach_push_token_operation_succeeded") { putAttachPushTokenSucceeded(event) }
        }
    }

    private fun JSONObject.putAttachPushTokenFailed(event: TokenOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("mwm_user_id", event.mwmUserId)
        // The cast holds only because logAttachPushTokenEvent calls this for UserTokenFailure
        // alone. Any other subtype would throw ClassCastException, which sendEvent does not catch
        // because it handles only JSONException.
        put("sdk_message_error", (event as TokenOperation.UserTokenOperation.UserTokenFailure).sdkMessageError)
    }

    /**
     * Started and succeeded token payloads carry the same keys, so only the event name
     * distinguishes them.
     */
    private fun JSONObject.putAttachPushTokenStarted(event: TokenOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("mwm_user_id", event.mwmUserId)
    }

    private fun JSONObject.putAttachPushTokenSucceeded(event: TokenOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("mwm_user_id", event.mwmUserId)
    }

    private fun JSONObject.putConflictFailed(event: ConflictOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("auth_provider_id", event.thirdPartyType.id)
        // As with the other failure payloads, this cast relies on the caller having matched
        // ConflictResolutionFailure first.
        put(
            "sdk_message_error",
            (event as ConflictOperation.ConflictResolution.ConflictResolutionFailure).sdkMessageError
        )
    }

    private fun JSONObject.putConflictStarted(event: ConflictOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("auth_provider_id", event.thirdPartyType.id)
    }

    private fun EventLogger.logAuthProviderEvent(eventName: String, writeBlock: JSONObject.() -> Unit) {
        // Namespaces provider-level sign-in events. For example, "sign_in_operation_failed" is
        // sent as "account_kit#auth_provider#sign_in_operation_failed", which keeps it distinct
        // from the SDK-level event with the same suffix.
        sendEvent("account_kit#auth_provider#$eventName", writeBlock)
    }

    private fun EventLogger.sendEvent(eventName: String, writeBlock: JSONObject.() -> Unit) {
        // Builds a fresh JSONObject per event, lets the caller's block fill it, and only then
        // passes the serialised text to setCustomParam. A block that throws partway therefore
        // never sends a partial payload.
        try {
            val logEvent = JSONObject()
            logEvent.writeBlock()
            val value = logEvent.toString()
            setCustomParam(eventName, value)
        } catch (ex: JSONException) {
            Logger.error("AccountHelper", "Error while sending event of type $eventName", ex)
        }
    }

    private fun logMigrateV1TokenEvent(
        eventLogger: EventLogger,
        event: ProviderOperation
    ) {
        // ProviderStepFailure, ProviderStepRefresh and ProviderStepAuth map to the failed, started
        // and succeeded names, in that order.
        when (event) {
            is ProviderOperation.ProviderStep.ProviderStepFailure -> eventLogger.logSdkEvent("migrate_v1_token_operation_failed") { putMigrateV1TokenFailed(event) }
            is ProviderOperation.ProviderStep.ProviderStepRefresh -> eventLogger.logSdkEvent("migrate_v1_token_operation_started") { putMigrateV1TokenStarted(event) }
            is ProviderOperation.ProviderStep.ProviderStepAuth -> eventLogger.logSdkEvent("migrate_v1_token_operation_succeeded") { putMigrateV1TokenSucceeded(event) }
        }
    }

    private fun JSONObject.putMigrateV1TokenFailed(event: ProviderOperation) {
        put("sdk_operation_id", event.lanraLioId)
        // Inside with, sdkMessageError resolves on the cast failure step. The cast holds only
        // because the caller dispatched ProviderStepFailure here.
        with(event as ProviderOperation.ProviderStep.ProviderStepFailure) {
            put("sdk_message_error", sdkMessageError)
        }
    }

    private fun JSONObject.putMigrateV1TokenStarted(event: ProviderOperation) {
        put("sdk_operation_id", event.lanraLioId)
    }

    private fun JSONObject.putMigrateV1TokenSucceeded(event: ProviderOperation) {
        put("sdk_operation_id", event.lanraLioId)
        // Only the succeeded payload of this family carries mwm_user_id, read from
        // ProviderStepAuth. Started sends just the operation id, and failed adds only the error.
        with((event as ProviderOperation.ProviderStep.ProviderStepAuth)) {
            put("mwm_user_id", this.mwmUserId)
        }
    }

    private fun logRefreshAccessTokenEvent(eventLogger: EventLogger, event: SessionOperation) {
        // SessionStepFailure, SessionStepRequest and SessionStepToken map to failed, started and
        // succeeded. All three payloads include mwm_user_id, read from the base SessionOperation.
        when (event) {
            is SessionOperation.SessionStep.SessionStepFailure -> eventLogger.logSdkEvent("refresh_access_token_operation_failed") { putRefreshAccessTokenFailed(event) }
            is SessionOperation.SessionStep.SessionStepRequest -> eventLogger.logSdkEvent("refresh_access_token_operation_started") { putRefreshAccessTokenStarted(event) }
            is SessionOperation.SessionStep.SessionStepToken -> eventLogger.logSdkEvent("refresh_access_token_operation_succeeded") { putRefreshAccessTokenSucceeded(event) }
        }
    }

    private fun JSONObject.putRefreshAccessTokenFailed(event: SessionOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("mwm_user_id", event.mwmUserId)
        // This cast is valid only for the SessionStepFailure branch that calls it.
        put("sdk_message_error",(event as SessionOperation.SessionStep.SessionStepFailure).sdkMessageError)
    }

    private fun JSONObject.putRefreshAccessTokenStarted(event: SessionOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("mwm_user_id", event.mwmUserId)
    }

    private fun JSONObject.putRefreshAccessTokenSucceeded(event: SessionOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("mwm_user_id", event.mwmUserId)
    }

    private fun logRefreshUserStateEvent(eventLogger: EventLogger, event: AccountOperation) {
        // Same shape as the session handler: three steps, each payload carrying the operation and
        // user id, with the error added only on failure.
        when (event) {
            is AccountOperation.AccountStep.AccountStepFailure -> eventLogger.logSdkEvent("refresh_user_state_operation_failed") { putRefreshUserStateFailed(event) }
            is AccountOperation.AccountStep.AccountStepRequest -> eventLogger.logSdkEvent("refresh_user_state_operation_started") { putRefreshUserStateStarted(event) }
            is AccountOperation.AccountStep.AccountStepCompletion -> eventLogger.logSdkEvent("refresh_user_state_operation_succeeded") { putRefreshUserStateSucceeded(event) }
        }
    }

    private fun JSONObject.putRefreshUserStateFailed(event: AccountOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("mwm_user_id", event.mwmUserId)
        put("sdk_message_error", (event as AccountOperation.AccountStep.AccountStepFailure).sdkMessageError)
    }

    private fun JSONObject.putRefreshUserStateStarted(event: AccountOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("mwm_user_id", event.mwmUserId)
    }

    private fun JSONObject.putRefreshUserStateSucceeded(event: AccountOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("mwm_user_id", event.mwmUserId)
    }

    private fun EventLogger.logSdkEvent(eventName: String, writeBlock: JSONObject.() -> Unit) {
        // SDK-level namespace: "sign_up_operation_started" becomes
        // "account_kit#sdk#sign_up_operation_started" before sendEvent sets it as a custom param.
        sendEvent("account_kit#sdk#$eventName", writeBlock)
    }

    private fun logSignInEvent(eventLogger: EventLogger, event: LinkOperation) {
        // Example: a LinkFailure with lanraLioId id1 and error e is sent under
        // account_kit#sdk#sign_in_operation_failed. Its value is a JSON object with
        // sdk_operation_id id1, auth_provider_id "mwm" and sdk_message_error e.
        when (event) {
            is LinkOperation.LinkStep.LinkFailure -> eventLogger.logSdkEvent("sign_in_operation_failed") { putSignInFailed(event) }
            is LinkOperation.LinkStep.LinkRequest -> eventLogger.logSdkEvent("sign_in_operation_started") { putSignInStarted(event) }
            is LinkOperation.LinkStep.LinkCompletion -> eventLogger.logSdkEvent("sign_in_operation_succeeded") { putSignInSucceeded(event) }
        }
    }

    private fun JSONObject.putSignInFailed(event: LinkOperation) {
        put("sdk_operation_id", event.lanraLioId)
        // auth_provider_id is the fixed literal "mwm" for sign-in and sign-up. The conflict
        // payloads instead read it from thirdPartyType.id.
        put("auth_provider_id", "mwm")
        put("sdk_message_error", (event as LinkOperation.LinkStep.LinkFailure).sdkMessageError)
    }

    private fun JSONObject.putSignInStarted(event: LinkOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("auth_provider_id", "mwm")
    }

    private fun JSONObject.putSignInSucceeded(event: LinkOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("auth_provider_id", "mwm")
        // mwm_user_id is read from LinkCompletion, so only the succeeded sign-in payload includes
        // it.
        put("mwm_user_id", (event as LinkOperation.LinkStep.LinkCompletion).mwmUserId)
    }

    private fun logSignUpEvent(eventLogger: EventLogger, event: ConsentOperation) {
        // ConsentFailure, ConsentRequest and ConsentCompletion give the failed, started and
        // succeeded sign-up events, with payloads mirroring sign-in's.
        when (event) {
            is ConsentOperation.ConsentStep.ConsentFailure -> eventLogger.logSdkEvent("sign_up_operation_failed") { putSignUpFailed(event) }
            is ConsentOperation.ConsentStep.ConsentRequest -> eventLogger.logSdkEvent("sign_up_operation_started") { putSignUpStarted(event) }
            is ConsentOperation.ConsentStep.ConsentCompletion -> eventLogger.logSdkEvent("sign_up_operation_succeeded") { putSignUpSucceeded(event) }
        }
    }

    private fun JSONObject.putSignUpFailed(event: ConsentOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("auth_provider_id", "mwm")
        put("sdk_message_error", (event as ConsentOperation.ConsentStep.ConsentFailure).sdkMessageError)
    }

    private fun JSONObject.putSignUpStarted(event: ConsentOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("auth_provider_id", "mwm")
    }

    private fun JSONObject.putSignUpSucceeded(event: ConsentOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("auth_provider_id", "mwm")
        put("mwm_user_id", (event as ConsentOperation.ConsentStep.ConsentCompletion).mwmUserId)
    }

    private fun logRequestMagicLinkMailEvent(eventLogger: EventLogger, event: DismissOperation) {
        // Payloads in this family carry only the operation id, plus sdk_message_error for
        // DismissFailure.
        when (event) {
            is DismissOperation.DismissStep.DismissFailure -> eventLogger.logSdkEvent("request_one_time_code_mail_operation_failed") { putRequestMagicLinkMailFailed(event) }
            is DismissOperation.DismissStep.DismissRequest -> eventLogger.logSdkEvent("request_one_time_code_mail_operation_started") { putRequestMagicLinkMailStarted(event) }
            is DismissOperation.DismissStep.DismissComplete -> eventLogger.logSdkEvent("request_one_time_code_mail_operation_succeeded") { putRequestMagicLinkMailSucceeded(event) }
        }
    }

    private fun JSONObject.putRequestMagicLinkMailFailed(event: DismissOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("sdk_message_error", (event as DismissOperation.DismissStep.DismissFailure).sdkMessageError)
    }

    private fun JSONObject.putRequestMagicLinkMailStarted(event: DismissOperation) {
        put("sdk_operation_id", event.lanraLioId)
    }

    private fun JSONObject.putRequestMagicLinkMailSucceeded(event: DismissOperation) {
        put("sdk_operation_id", event.lanraLioId)
    }

    private fun logRequestOneTimeCodeMailEvent(eventLogger: EventLogger, event: RedirectOperation) {
        // RedirectFailure, RedirectTarget and RedirectStart map to the failed, started and
        // succeeded names, in that order.
        when (event) {
            is RedirectOperation.RedirectStep.RedirectFailure -> eventLogger.logSdkEvent("request_magic_link_mail_operation_failed") { putRequestOneTimeCodeMailFailed(event) }
            is RedirectOperation.RedirectStep.RedirectTarget -> eventLogger.logSdkEvent("request_magic_link_mail_operation_started") { putRequestOneTimeCodeMailStarted(event) }
            is RedirectOperation.RedirectStep.RedirectStart -> eventLogger.logSdkEvent("request_magic_link_mail_operation_succeeded") { putRequestOneTimeCodeMailSucceeded(event) }
        }
    }

    private fun JSONObject.putRequestOneTimeCodeMailFailed(event: RedirectOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("sdk_message_error", (event as RedirectOperation.RedirectStep.RedirectFailure).sdkMessageError)
    }

    private fun JSONObject.putRequestOneTimeCodeMailStarted(event: RedirectOperation) {
        put("sdk_operation_id", event.lanraLioId)
        // destination_url is added only here, read from RedirectTarget. The cast relies on the
        // caller routing just that step to this block.
        put("destination_url", (event as RedirectOperation.RedirectStep.RedirectTarget).destinationUrl)
    }

    private fun JSONObject.putRequestOneTimeCodeMailSucceeded(event: RedirectOperation) {
        put("sdk_operation_id", event.lanraLioId)
    }

    private fun logAuthProviderSignInEvent(eventLogger: EventLogger, event: ConflictOperation) {
        // The three ConflictStep steps go to the auth_provider namespace and the five
        // ConflictResolution steps go to the sdk namespace. So a "sign_in_operation_failed" suffix
        // can arrive under either prefix, depending on which nested class the event belongs to.
        when (event) {
            is ConflictOperation.ConflictStep.ConflictStepFailure -> eventLogger.logAuthProviderEvent("sign_in_operation_failed") { putAuthProviderSignInFailed(event) }
            is ConflictOperation.ConflictStep.ConflictStepRequest -> eventLogger.logAuthProviderEvent("sign_in_operation_started") { putAuthProviderSignInStarted(event) }
            is ConflictOperation.ConflictStep.ConflictStepCompletion -> eventLogger.logAuthProviderEvent("sign_in_operation_succeeded") { putAuthProviderSignInSucceeded(event) }
            is ConflictOperation.ConflictResolution.ConflictResolutionStart -> eventLogger.logSdkEvent("sign_in_operation_conflict_raised") { putConflictRaised(event) }
            is ConflictOperation.ConflictResolution.ConflictResolutionChoice -> eventLogger.logSdkEvent("sign_in_operation_conflict_resolved") { putConflictResolved(event) }
            is ConflictOperation.ConflictResolution.ConflictResolutionFailure -> eventLogger.logSdkEvent("sign_in_operation_failed") { putConflictFailed(event) }
            is ConflictOperation.ConflictResolution.ConflictResolutionRetry -> eventLogger.logSdkEvent("sign_in_operation_started") { putConflictStarted(event) }
            is ConflictOperation.ConflictResolution.ConflictResolutionAbort -> eventLogger.logSdkEvent("sign_in_operation_succeeded") { putConflictSucceeded(event) }
        }
    }

    private fun JSONObject.putAuthProviderSignInFailed(event: ConflictOperation) {
        // This key is named auth_provider_operation_id, not sdk_operation_id, although it holds
        // event.lanraLioId.
        put("auth_provider_operation_id", event.lanraLioId)
        put("auth_provider_id", event.thirdPartyType.id)
        // The error goes under auth_provider_error_message rather than sdk_message_error, read
        // from ConflictStepFailure, so consumers must look under a different key than for
        // SDK-level failures.
        put(
            "auth_provider_error_message",
            (event as ConflictOperation.ConflictStep.ConflictStepFailure).sdkMessageError
        )
    }

    private fun JSONObject.putAuthProviderSignInStarted(event: ConflictOperation) {
        // Provider started and succeeded payloads share these two keys, and only the event name
        // differs.
        put("auth_provider_operation_id", event.lanraLioId)
        put("auth_provider_id", event.thirdPartyType.id)
    }

    private fun JSONObject.putAuthProviderSignInSucceeded(event: ConflictOperation) {
        put("auth_provider_operation_id", event.lanraLioId)
        put("auth_provider_id", event.thirdPartyType.id)
    }

    private fun JSONObject.putConflictResolved(event: ConflictOperation) {
        put("sdk_operation_id", event.lanraLioId)
        put("auth_provider_id", event.thirdPartyType.id)
        // Each ConflictStrategy constant shown maps to a lowercase string, e.g. ABORT becomes
        // "abort". Because this when is an expression, a new enum constant would fail compilation
        // here until it is mapped.
        val strategy = when ((event as ConflictOperation.ConflictResolution.ConflictResolutionChoice).conflictResolutionStrategy) {
            ConflictOperation.ConflictResolution.ConflictResolutionChoice.ConflictStrategy.CONTINUE -> "continue"
            ConflictOperation.ConflictResolution.ConflictResolutionChoice.ConflictStrategy.ABORT -> "abort"
        }
        put("conflict_resolution_strategy", strategy)
    }

    /**
     * Initializes account manager with given event logger, so all generated events are sent to this logger
     *
     * @param eventLogger [EventLogger] that should be used to log events
     * @param accountManager [AccountManager] whose events should be logged
     */
    fun register(eventLogger: EventLogger, accountManager: AccountManager) {
        // Each call adds a new anonymous listener, so registering the same manager twice adds a
        // second listener rather than replacing the first. dispatchEvent runs inside onEvent, on
        // whatever thread the manager delivers events.
        accountManager.events.addListener(object : AccountManager.EventListener {
            override fun onEvent(event: LanraLio) = eventLogger.dispatchEvent(event)
        })
    }
}
