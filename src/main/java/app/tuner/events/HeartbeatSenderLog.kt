/*
 * Logs each heartbeat instead of sending it, under the same tag as the other heartbeat classes.
 */
package app.tuner.events

import log.Logger3

class HeartbeatSenderLog(private val logger: Logger3) : EventHandler {

    override fun handleEvent(sessionType: SessionType) {
        // Example: Custom with kind "sync" logs "HeartbeatSenderLog#send(custom(sync))".
        val message = when (sessionType) {
            is SessionType.Foreground -> "HeartbeatSenderLog#send(foreground)"
            is SessionType.Custom -> "HeartbeatSenderLog#send(custom(${sessionType.kind}))"
        }
        logger.log(
            tag = "sessions-kit",
            message = message,
        )
    }
}
