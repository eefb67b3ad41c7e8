/*
 * Implements OperationListener by forwarding each callback to one AnalyticsListener method. Every
 * callback first builds an OperationLayer from the operation context and the current
 * LayerNavigationFlow. It then passes that layer together with the flow's allLayersData and its
 * own argument: an authentication type, product id, permission list, or question and answers.
 * Nothing is stored between calls, so each report reflects the flow and the clock at the moment it
 * is made.
 */
package app.tracking.operation

import app.analytics.events.AnalyticsListener
import app.analytics.events.AnalyticsListener.OperationLayer
import app.analytics.events.AuthenticationType
import app.navigation3.LayerNavigationFlow
import time.TimeManager

class OperationTracker(
    private val layerNavigationFlow: LayerNavigationFlow,
    private val listener: AnalyticsListener,
    private val timeManager: TimeManager,
) : OperationListener {

    /**
     * Reported through trackOperationPage; the layer and allLayersData are both read at call time.
     */
    override fun startOperation(operation: OperationListener.OperationContext) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationPage(
            operationLayer = flow.buildEvent(operation = operation),
            allLayers = flow.allLayersData
        )
    }

    /**
     * Finishing an operation is reported through trackOperationStart.
     */
    override fun finishOperation(operation: OperationListener.OperationContext) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationStart(
            operationLayer = flow.buildEvent(operation = operation),
            allLayers = flow.allLayersData
        )
    }

    /**
     * Authentication start goes to trackOperationResult, with the type passed as
     * authenticationTypeEnum.
     */
    override fun startAuthentication(
        operation: OperationListener.OperationContext,
        authenticationType: AuthenticationType,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationResult(
            actionLayer = flow.buildEvent(operation = operation),
            allLayers = flow.allLayersData,
            authenticationTypeEnum = authenticationType
        )
    }

    /**
     * Completion goes to trackOperationProgress.
     */
    override fun completeAuthentication(
        operation: OperationListener.OperationContext,
        authenticationType: AuthenticationType,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationProgress(
            actionLayer = flow.buildEvent(operation = operation),
            allLayers = flow.allLayersData,
            authenticationTypeEnum = authenticationType
        )
    }

    /**
     * Verification goes to trackOperationFlow.
     */
    override fun verifyAuthentication(
        operation: OperationListener.OperationContext,
        authenticationType: AuthenticationType,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationFlow(
            actionLayer = flow.buildEvent(operation = operation),
            allLayers = flow.allLayersData,
            authenticationTypeEnum = authenticationType
        )
    }

    /**
     * Failure goes to trackOperationEnd.
     */
    override fun failAuthentication(
        operation: OperationListener.OperationContext,
        authenticationType: AuthenticationType,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationEnd(
            actionLayer = flow.buildEvent(operation = operation),
            allLayers = flow.allLayersData,
            authenticationTypeEnum = authenticationType
        )
    }

    /**
     * The permission ids go to trackOperationList as the list, unchanged and with no check for an
     * empty list.
     */
    override fun grantPermissions(
        operation: OperationListener.OperationContext,
        permissionIds: List<String>,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationList(
            operationLayer = flow.buildEvent(operation = operation),
            allLayers = flow.allLayersData,
            list = permissionIds
        )
    }

    /**
     * The product id is forwarded as value through trackOperationString; selectProduct and
     * restorePurchase do the same through trackOperationName and trackOperationId, so only the
     * listener method tells the three apart.
     */
    override fun purchaseProduct(
        operation: OperationListener.OperationContext,
        productId: String,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationString(
            operationLayer = flow.buildEvent(operation = operation),
            allLayers = flow.allLayersData,
            value = productId
        )
    }

    override fun selectProduct(
        operation: OperationListener.OperationContext,
        productId: String,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationName(
            operationLayer = flow.buildEvent(operation = operation),
            allLayers = flow.allLayersData,
            value = productId
        )
    }

    override fun restorePurchase(
        operation: OperationListener.OperationContext,
        productId: String,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationId(
            operationLayer = flow.buildEvent(operation = operation),
            allLayers = flow.allLayersData,
            value = productId
        )
    }

    /**
     * Logout goes to trackOperationMetrics and cancelAuthentication to trackOperationExtras, both
     * with the type as authenticationTypeEnum.
     */
    override fun logoutAuthentication(
        operation: OperationListener.OperationContext,
        authenticationType: AuthenticationType,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationMetrics(
            actionLayer = flow.buildEvent(operation = operation),
            allLayers = flow.allLayersData,
            authenticationTypeEnum = authenticationType
        )
    }

    override fun cancelAuthentication(
        operation: OperationListener.OperationContext,
        authenticationType: AuthenticationType,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationExtras(
            actionLayer = flow.buildEvent(operation = operation),
            allLayers = flow.allLayersData,
            authenticationTypeEnum = authenticationType
        )
    }

    /**
     * The only callback passing both a single value and a list: the question id as value and the
     * answer ids as list, through trackOperationChain.
     */
    override fun answerQuestion(
        operation: OperationListener.OperationContext,
        questionId: String,
        answerIds: List<String>,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationChain(
            operationLayer = flow.buildEvent(operation = operation),
            allLayers = flow.allLayersData,
            value = questionId,
            list = answerIds
        )
    }

    /**
     * Builds the layer and reads allLayersData once, then preAlert picks the report: true calls
     * trackOperationSummary, false calls trackOperationItems, each with the same permission list.
     */
    override fun handlePermissions(
        operation: OperationListener.OperationContext,
        permissionIds: List<String>,
        preAlert: Boolean,
    ) {
        val flow = layerNavigationFlow
        val lifecycle = listener
        val operationalContext = flow.buildEvent(operation = operation)
        val recordsOperationAndPage = flow.allLayersData
        if (preAlert) {
            lifecycle.trackOperationSummary(
                allLayers = recordsOperationAndPage,
                operationLayer = operationalContext,
                list = permissionIds
            )
        } else {
            lifecycle.trackOperationItems(
                allLayers = recordsOperationAndPage,
                operationLayer = operationalContext,
                list = permissionIds
            )
        }
    }

    /**
     * Builds the same layer the reporting callbacks send, but returns it without calling the
     * listener.
     */
    override fun createOperationEvent(operation: OperationListener.OperationContext): OperationLayer {
        return layerNavigationFlow.buildEvent(operation = operation)
    }

    /**
     * An extension on the flow, so its navigation ids and start time are read directly while the
     * operation's ids, index and origins come from the context.
     */
    private fun LayerNavigationFlow.buildEvent(
        operation: OperationListener.OperationContext,
    ): OperationLayer {
        // Elapsed time is the time manager's current timestamp minus the flow's start; a flow
        // started at 10000 ms and a call at 12500 ms gives 2500, computed anew on each call.
        return OperationLayer(
            navigationPackId = navigationPackId,
            navigationGraphId = navigationGraphId,
            elapsedMsSinceFlowStarted = timeManager.getCurrentTimestampMs() - flowStartedTimestampMs,
            navigationFlowId = navigationFlowId,
            operationChainId = operation.operationChainId,
            operationChainIndex = operation.chainIndex,
            operationChainOrigin = operation.operationChainOrigin,
            operationChainPageContainerId = operation.operationChainOriginPageContainerId,
            operationChainPageId = operation.operationChainOriginPageId,
            operationId = operation.operationId,
            operationOrigin = operation.operationOrigin
        )
    }
}
