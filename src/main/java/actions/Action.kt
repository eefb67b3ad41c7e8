/*
 * Defines a node in an action graph, where each action has a filter and a list of follow-up
 * candidates. The nested factory holds one execution id and a counter for one chain. It turns each
 * executor context into an operation context.
 */
package actions

import filters.ActionFilter
import action.execution.ActionExecutor
import app.analytics.events.AnalyticsListener.OperationLayer.OperationOrigin
import app.tracking.operation.OperationListener.OperationContext
import identity.UuidManager
import java.util.concurrent.atomic.AtomicInteger

interface Action {
    val nextActionCandidates: List<Action>
    val filter: ActionFilter

     class ActionExecutionFactory(
        private val uuidManager: UuidManager,
        private val chainOrigin: OperationOrigin
    ) {

        private val executionId: String = uuidManager.generateUuid()
        private val executionCount: AtomicInteger = AtomicInteger(0)

        fun createExecution(
            executionContext: ActionExecutor.ExecutionContext,
            operationOrigin: OperationOrigin
        ): OperationContext {
            // Every context shares the factory's id but gets a fresh uuid. The atomic counter
            // gives each context its own index (0, 1, 2 and so on), even across threads.
            return OperationContext(
                executionId,
                executionCount.getAndIncrement(),
                chainOrigin,
                executionContext.pageContainerId,
                executionContext.pageId,
                uuidManager.generateUuid(),
                operationOrigin
            )
        }
    }

}
