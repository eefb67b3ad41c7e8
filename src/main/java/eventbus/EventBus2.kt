package eventbus

import app.lanralio.LanraLio

/** Carries the account kit's events to its listeners. */
internal interface EventBus2 {
    fun post(event: LanraLio)

    fun addListener(listener: (LanraLio) -> Unit)
}
