/*
 * Declares the callbacks through which the steps of an operation are reported, grouped around
 * authentication, permissions, products and questions. Every method takes an OperationContext
 * describing the operation and its chain, plus the detail of that step. createOperationEvent alone
 * returns a value, an OperationLayer built from the context, instead of reporting.
 */
package app.tracking.operation

import app.analytics.events.AnalyticsListener
import app.analytics.events.AuthenticationType

interface OperationListener {

    fun startOperation(operation: OperationContext)

    fun finishOperation(operation: OperationContext)

    fun verifyAuthentication(
        operation: OperationContext,
        authenticationType: AuthenticationType,
    )

    fun completeAuthentication(
        operation: OperationContext,
        authenticationType: AuthenticationType,
    )

    fun startAuthentication(
        operation: OperationContext,
        authenticationType: AuthenticationType,
    )

    /**
     * preAlert is a flag the implementation branches on; OperationTracker sends a different report
     * for true and for false.
     */
    fun handlePermissions(
        operation: OperationContext,
        permissionIds: List<String>,
        preAlert: Boolean,
    )

    fun grantPermissions(
        operation: OperationContext,
        permissionIds: List<String>,
    )

    fun failAuthentication(
        operation: OperationContext,
        authenticationType: AuthenticationType,
    )

    fun purchaseProduct(
        operation: OperationContext,
        productId: String,
    )

    fun selectProduct(
        operation: OperationContext,
        productId: String,
    )

    fun restorePurchase(
        operation: OperationContext,
        productId: String,
    )

    fun logoutAuthentication(
        operation: OperationContext,
        authenticationType: AuthenticationType,
    )

    fun cancelAuthentication(
        operation: OperationContext,
        authenticationType: AuthenticationType,
    )

    fun answerQuestion(
        operation: OperationContext,
        questionId: String,
        answerIds: List<String>,
    )

    fun createOperationEvent(
        operation: OperationContext,
    ): AnalyticsListener.OperationLayer

    /**
     * Identifies one operation and the chain it belongs to; OperationTracker copies every field
     * into the OperationLayer it builds, chainIndex becoming operationChainIndex.
     */
    class OperationContext(
        val operationChainId: String,
        val chainIndex: Int,
        val operationChainOrigin: AnalyticsListener.OperationLayer.OperationOrigin,
        val operationChainOriginPageContainerId: String,
        val operationChainOriginPageId: String,
        val operationId: String,
        val operationOrigin: AnalyticsListener.OperationLayer.OperationOrigin
    )
}
