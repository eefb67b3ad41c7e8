/*
 * Forwards each heartbeat synchronously to every wrapped handler, in list order, on the caller's
 * thread.
 */
package app.tuner.events

class CompositeHeartbeatSender(private val senders: List<EventHandler>) : EventHandler {

    override fun handleEvent(sessionType: SessionType) {
        for (sender in senders) {
            sender.handleEvent(sessionType)
        }
    }

}
