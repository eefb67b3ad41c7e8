/*
 * Runs one foreground heartbeat plus any number of named custom heartbeats, all sharing one worker
 * handler and one sender. Construction builds the foreground tracker, which then drives its own
 * emitter from the activity lifecycle. logWarning starts the custom heartbeat for a kind, creating
 * an emitter session the first time. logInfo stops that session and forgets it. Each emitter takes
 * its interval and death delay from the config.
 */
package app.tuner.events

import android.os.Handler
import log.Logger3
import logging.MessageSink
import logging.SessionsKitConfig

class SessionHeartbeatManager(
    sessionsKitConfig: SessionsKitConfig,
    heartbeatSender: EventHandler,
    workerHandler: Handler,
    logger: Logger3
) : MessageSink {

    private val config: SessionsKitConfig = sessionsKitConfig
    private val heartbeatSender: EventHandler = heartbeatSender
    private val handler: Handler = workerHandler
    private val logger: Logger3 = logger

    /**
     * Property initializers run in declaration order, and createEmitter reads config, handler and
     * logger. Those fields must stay declared above this one, or they would still be null here.
     */
    private val foregroundTracker: ForegroundHeartbeatTracker = ForegroundHeartbeatTracker(
        app = sessionsKitConfig.baseConfig.application,
        heartbeatSender = heartbeatSender,
        heartbeatEmitter = createEmitter(SessionType.Foreground),
    )

    private val emitters: MutableMap<String, EmitterSession> = mutableMapOf()

    private fun createSessionHandle(sessionKind: String): EmitterSession {
        val emitter: EventSource = createEmitter(SessionType.Custom(sessionKind))
        val session = EmitterSession(
            heartbeatEmitter = emitter,
            heartbeatSender = heartbeatSender,
        )
        return session
    }

    private fun createEmitter(sessionType: SessionType): EventSource {
        return HeartbeatEmitterAndroid(
            intervalMs = config.frequencyInMillis,
            dyingDelayMs = config.deathDelayInMillis,
            workerHandler = handler,
            logger = logger,
            sessionType = sessionType,
        )
    }

    override fun logInfo(sessionKind: String) {
        synchronized(emitters) {
            // An unknown kind does nothing. After removal, a later logWarning for the same kind
            // creates a fresh emitter.
            emitters.remove(sessionKind)?.stop()
        }
    }

    override fun logWarning(sessionKind: String) {
        synchronized(emitters) {
            // A repeated warning reuses the session: subscribe skips the duplicate listener and
            // start on an alive emitter does nothing.
            val handle = emitters.getOrPut(sessionKind) { createSessionHandle(sessionKind) }
            handle.start()
        }
    }


    private class EmitterSession(
        heartbeatEmitter: EventSource,
        heartbeatSender: EventHandler
    ) {
        private val emitter = heartbeatEmitter
        private val listener: EventSource.EventSubscriber = createListener(heartbeatSender)

        private fun createListener(heartbeatSender: EventHandler): EventSource.EventSubscriber {
            return SenderListener(heartbeatSender)
        }

        fun start() {
            synchronized(this) {
                // Subscribing before posting the start ensures the immediate first heartbeat from
                // revive reaches the sender.
                emitter.subscribe(listener)
                emitter.start()
            }
        }

        fun stop() {
            synchronized(this) {
                emitter.stop()
                // Unsubscribing right away means the heartbeats still produced during the dying
                // window reach no listener, so this session's sends end immediately.
                emitter.unsubscribe(listener)
            }
        }

        private class SenderListener(
            private val heartbeatSender: EventHandler,
        ) : EventSource.EventSubscriber {
            override fun onEvent(sessionType: SessionType) {
                heartbeatSender.handleEvent(sessionType)
            }
        }

    }

}
