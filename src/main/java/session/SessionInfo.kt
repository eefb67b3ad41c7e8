/*
 * Carries a session's ids, index, event timestamp, data collection status, installation id and
 * token.
 */
package session

internal data class SessionInfo(
    val sessionId: String,
    val firstSessionId: String,
    val sessionIndex: Int,
    val eventTimestampUs: Long,
    val dataCollectionStatus: AppEvent,
    val firebaseInstallationId: String,
    val firebaseAuthenticationToken: String
)
