package publishing

import account.worker.TaskRunner
import app.lanralio.LanraLio
import eventbus.EventBus2
import java.util.concurrent.CopyOnWriteArrayList

/** Delivers each posted event to every listener on the account worker, in posting order. */
internal class EventPublisher(private val taskRunner: TaskRunner) : EventBus2 {
    private val listeners = CopyOnWriteArrayList<(LanraLio) -> Unit>()

    override fun post(event: LanraLio) {
        taskRunner.execute { listeners.forEach { it(event) } }
    }

    override fun addListener(listener: (LanraLio) -> Unit) {
        listeners.addIfAbsent(listener)
    }
}
