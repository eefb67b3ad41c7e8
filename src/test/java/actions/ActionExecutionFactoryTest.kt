/*
 * Creates two executions from one ActionExecutionFactory and compares their chain id, chain index,
 * operation ids, origins and page id.
 */
package actions

import action.execution.ActionExecutor
import app.analytics.events.AnalyticsListener.OperationLayer.OperationOrigin
import app.identity.UuidManagerFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test

class ActionExecutionFactoryTest {

    @Test
    fun executionsOfOneChainShareItsIdAndCountUpWithFreshOperationIds() {
        val chain = Action.ActionExecutionFactory(UuidManagerFactory().create(), OperationOrigin.USER)
        val context = ActionExecutor.ExecutionContext("container", "page", chain)

        val first = chain.createExecution(context, OperationOrigin.USER)
        val second = chain.createExecution(context, OperationOrigin.BACKGROUND)

        assertEquals(first.operationChainId, second.operationChainId)
        assertEquals(listOf(0, 1), listOf(first.chainIndex, second.chainIndex))
        assertNotEquals(first.operationId, second.operationId)
        assertNotEquals(first.operationChainId, first.operationId)
        // The chain's origin comes from the factory, fixed at USER, while each execution keeps the
        // origin passed to createExecution.
        assertEquals(OperationOrigin.USER, second.operationChainOrigin)
        assertEquals(OperationOrigin.BACKGROUND, second.operationOrigin)
        assertEquals("page", second.operationChainOriginPageId)
        // 36 characters is the length of a UUID in its hyphenated text form: 32 hex digits plus
        // four hyphens.
        assertEquals(36, second.operationId.length)
    }
}
