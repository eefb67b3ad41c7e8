/*
 * Models an install referrer report's outcome, success or an error message, and records it as a
 * custom parameter on an EventLogger.
 */
package install

import app.attribution.EventLogger

private const val INSTALL_REFERRER_RESPONSE_SUCCEEDED_KEY =
    "appkits#install_referrer#install_referrer_reponse_succeeded"

private const val INSTALL_REFERRER_RESPONSE_FAILED_KEY =
    "appkits#install_referrer#install_referrer_reponse_failed"

sealed interface InstallReferrerEvent {

    data object Success : InstallReferrerEvent
    data class Error(val errorMessage: String) : InstallReferrerEvent

    /**
     * As a member extension, this needs an InstallReferrerEvent receiver in scope; the event
     * argument picks the key.
     */
    fun EventLogger.dispatch(event: InstallReferrerEvent) {
        when (event) {
            Success -> setCustomParam(
                INSTALL_REFERRER_RESPONSE_SUCCEEDED_KEY,
                "Installation info sent successfully"
            )

            is Error -> setCustomParam(
                INSTALL_REFERRER_RESPONSE_FAILED_KEY, event.errorMessage
            )
        }
    }
}
