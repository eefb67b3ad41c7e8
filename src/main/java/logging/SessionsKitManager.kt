/*
 * Wires a SessionHeartbeatManager to a logger, a dispatcher and a background Handler, and whether
 * the base config is enabled decides the logger and the senders. When enabled, heartbeats go to a
 * composite of a log sender and the HTTP sender, and logging uses a ConfigurableLogger. Otherwise
 * only the HTTP sender is used, with a Catalog logger.
 */
package logging

import android.os.Handler
import android.os.HandlerThread
import app.tuner.events.CompositeHeartbeatSender
import app.tuner.events.EventHandler
import app.tuner.events.HeartbeatSenderHttp
import app.tuner.events.HeartbeatSenderLog
import app.tuner.events.SessionHeartbeatManager
import logger.Catalog
import logger.ConfigurableLogger
import log.Logger3 as Logger
import app.http.HttpClientFactory

internal class SessionsKitManager(
    private val sessionsKitConfig: SessionsKitConfig
) {

    /**
     * Declared before dispatcher because createDispatcher reads sessionTracker. Kotlin initialises
     * properties in order, so swapping them would pass a null logger to the senders.
     */
    private val sessionTracker: Logger = createSessionTracker()
    private val handler: Handler = createHandler()
    private val dispatcher: EventHandler = createDispatcher()

    val sessionsManager: MessageSink = SessionHeartbeatManager(
        sessionsKitConfig = sessionsKitConfig,
        heartbeatSender = dispatcher,
        workerHandler = handler,
        logger = sessionTracker
    )

    private fun createDispatcher(): EventHandler {
        val config = sessionsKitConfig.baseConfig
        val heartbeatSenderHttp: EventHandler = HeartbeatSenderHttp(
            baseConfig = config,
            okHttpClient = HttpClientFactory.createHttpClient(),
            logger = sessionTracker
        )

        return if (config.isEnabled()) {
            CompositeHeartbeatSender(
                senders = listOf(
                    HeartbeatSenderLog(
                        logger = sessionTracker
                    ),
                    heartbeatSenderHttp
                )
            )
        } else {
            heartbeatSenderHttp
        }
    }

    private fun createSessionTracker(): Logger {
        val isEnabled = sessionsKitConfig.baseConfig.isEnabled()
        return if (isEnabled) {
            ConfigurableLogger(isEnabled)
        } else {
            Catalog()
        }
    }

    private fun createHandler() =
        HandlerThread("sessions-thread").apply {
            start()
        }.run {
            Handler(looper)
        }
}
