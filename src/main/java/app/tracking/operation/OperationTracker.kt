package app.tracking.operation

import app.analytics.events.AnalyticsListener
import app.analytics.events.AnalyticsListener.OperationLayer
import app.analytics.events.AuthenticationType
import app.navigation3.LayerNavigationFlow
import time.TimeManager

/**
 * Forwards every callback to exactly one AnalyticsListener method. Each call attaches an event
 * built from the current navigation flow plus a fresh getAllLayersData() snapshot.
 */
class OperationTracker(
    private val layerNavigationFlow: LayerNavigationFlow,
    private val listener: AnalyticsListener,
    private val timeManager: TimeManager,
) : OperationListener {

    /**
     * The pairing of callbacks to listener methods does not follow their names. For example,
     * startOperation reports through trackOperationPage and finishOperation through
     * trackOperationStart. Keep the pairing as is when editing, or a different event fires.
     */
    override fun startOperation(operation: OperationListener.OperationContext) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationPage(
            event = flow.buildEvent(operation = operation),
            data = flow.getAllLayersData()
        )
    }

    override fun finishOperation(operation: OperationListener.OperationContext) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationStart(
            event = flow.buildEvent(operation = operation),
            data = flow.getAllLayersData()
        )
    }

    /**
     * The four authentication outcomes go to four distinct listener methods: start to Result,
     * complete to Progress, verify to Flow and fail to End. The type is passed through unchanged.
     */
    override fun startAuthentication(
        operation: OperationListener.OperationContext,
        authenticationType: AuthenticationType,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationResult(
            event = flow.buildEvent(operation = operation),
            data = flow.getAllLayersData(),
            type = authenticationType
        )
    }

    override fun completeAuthentication(
        operation: OperationListener.OperationContext,
        authenticationType: AuthenticationType,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationProgress(
            event = flow.buildEvent(operation = operation),
            data = flow.getAllLayersData(),
            type = authenticationType
        )
    }

    override fun verifyAuthentication(
        operation: OperationListener.OperationContext,
        authenticationType: AuthenticationType,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationFlow(
            event = flow.buildEvent(operation = operation),
            data = flow.getAllLayersData(),
            type = authenticationType
        )
    }

    override fun failAuthentication(
        operation: OperationListener.OperationContext,
        authenticationType: AuthenticationType,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationEnd(
            event = flow.buildEvent(operation = operation),
            data = flow.getAllLayersData(),
            type = authenticationType
        )
    }

    override fun grantPermissions(
        operation: OperationListener.OperationContext,
        permissionIds: List<String>,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationList(
            event = flow.buildEvent(operation = operation),
            data = flow.getAllLayersData(),
            items = permissionIds
        )
    }

    /**
     * The product id is passed as eventOrigin here and for restorePurchase, but as event2 for
     * selectProduct.
     */
    override fun purchaseProduct(
        operation: OperationListener.OperationContext,
        productId: String,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationString(
            event = flow.buildEvent(operation = operation),
            data = flow.getAllLayersData(),
            eventOrigin = productId
        )
    }

    override fun selectProduct(
        operation: OperationListener.OperationContext,
        productId: String,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationName(
            event = flow.buildEvent(operation = operation),
            data = flow.getAllLayersData(),
            event2 = productId
        )
    }

    override fun restorePurchase(
        operation: OperationListener.OperationContext,
        productId: String,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationId(
            event = flow.buildEvent(operation = operation),
            data = flow.getAllLayersData(),
            eventOrigin = productId
        )
    }

    override fun logoutAuthentication(
        operation: OperationListener.OperationContext,
        authenticationType: AuthenticationType,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationMetrics(
            event = flow.buildEvent(operation = operation),
            data = flow.getAllLayersData(),
            type = authenticationType
        )
    }

    override fun cancelAuthentication(
        operation: OperationListener.OperationContext,
        authenticationType: AuthenticationType,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationExtras(
            event = flow.buildEvent(operation = operation),
            data = flow.getAllLayersData(),
            type = authenticationType
        )
    }

    /**
     * The question id becomes eventOrigin and the answer ids become items. An empty answer list is
     * forwarded as is.
     */
    override fun answerQuestion(
        operation: OperationListener.OperationContext,
        questionId: String,
        answerIds: List<String>,
    ) {
        val flow = layerNavigationFlow
        val listener = listener
        listener.trackOperationChain(
            event = flow.buildEvent(operation = operation),
            data = flow.getAllLayersData(),
            eventOrigin = questionId,
            items = answerIds
        )
    }

    override fun handlePermissions(
        operation: OperationListener.OperationContext,
        permissionIds: List<String>,
        preAlert: Boolean,
    ) {
        val flow = layerNavigationFlow
        val lifecycle = listener
        // The event and layers data are built once, before branching, so both branches report the
        // same snapshot.
        val operationalContext = flow.buildEvent(operation = operation)
        val recordsOperationAndPage = flow.getAllLayersData()
        // preAlert true goes to trackOperationSummary and false to trackOperationItems. Only this
        // callback picks its listener method at runtime.
        if (preAlert) {
            lifecycle.trackOperationSummary(
                data = recordsOperationAndPage,
                event = operationalContext,
                items = permissionIds
            )
        } else {
            lifecycle.trackOperationItems(
                data = recordsOperationAndPage,
                event = operationalContext,
                items = permissionIds
            )
        }
    }

    override fun createOperationEvent(operation: OperationListener.OperationContext): OperationLayer {
        return layerNavigationFlow.buildEvent(operation = operation)
    }

    /**
     * Reads the clock on every call, so each event's elapsed value reflects when its callback ran.
     * Example: the flow started at 1_000 ms and the clock now reads 4_500 ms, giving elapsedSec =
     * 3_500.
     */
    private fun LayerNavigationFlow.buildEvent(
        operation: OperationListener.OperationContext,
    ): OperationLayer {
        return OperationLayer(
            packageName = getNavigationPackId(),
            graphName = getNavigationGraphId(),
            elapsedSec = timeManager.getCurrentTimestampMs() - getFlowStartedTimestampMs(),
            sectionId = getNavigationFlowId(),
            chainId = operation.operationChainId,
            chainIndex = operation.chainIndex,
            chainOrigin = operation.operationChainOrigin,
            chainOriginPageContainerCode = operation.operationChainOriginPageContainerId,
            chainOriginPageCode = operation.operationChainOriginPageId,
            operationId = operation.operationId,
            operationOrigin = operation.operationOrigin
        )
    }
}
