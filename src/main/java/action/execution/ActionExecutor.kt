/*
 * Declares how an Action is run against a page container, page id and execution factory.
 */
package action.execution

import actions.Action

interface ActionExecutor {
    data class ExecutionContext(
        val pageContainerId: String,
        val pageId: String,
        val operationChain: Action.ActionExecutionFactory
    )

    fun execute(action: Action, context: ExecutionContext)
}
