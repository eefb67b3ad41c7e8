/*
 * Supplies an empty implementation for each AnalyticsListener callback declared here, so a
 * concrete listener can extend it and override only the events it handles. Every override has an
 * empty body, so any event a subclass leaves alone is dropped, and calling super from an override
 * has no effect. Every callback takes the shared AllLayersData first, then a layer object or a
 * page container id, followed by values specific to that event. The class keeps no state and needs
 * no call order; the order of events comes from whatever calls the listener.
 */
package app.events3

import android.app.Activity
import app.analytics.events.AnalyticsListener
import app.analytics.events.AnalyticsListener.*
import app.analytics.events.AuthenticationType

/**
 * Declared abstract, so an instance exists only through a subclass, which may override any subset
 * of these no-op callbacks.
 */
abstract class BaseSdkEventListener : AnalyticsListener {
    override fun trackOperationItems(
        allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>
    ) {
    }

    /**
     * pageContainerUuid is nullable here, unlike in most callbacks that take one, so an override
     * must handle a missing id; the Activity arrives with each call and is not stored by this
     * class.
     */
    override fun trackActivityEvent(
        allLayersData: AllLayersData,
        pageContainerUuid: String?,
        activity: Activity
    ) {
    }

    /**
     * trackStringEvent and trackStringDetails have the same parameters, so an override placed on
     * the wrong one still compiles but handles the other event.
     */
    override fun trackStringEvent(allLayersData: AllLayersData, pageContainerUuid: String, url: String) {
    }

    /**
     * page may be null, so an override cannot assume a page name is present when an activity
     * starts.
     */
    override fun trackActivityStart(
        allLayersData: AllLayersData, page: String?, activity: Activity
    ) {
    }

    override fun trackPlacementStringEvent(
        allLayersData: AllLayersData,
        placementKey: String,
        operationId: String?
    ) {
    }

    override fun trackCompletionEvent(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        closeReason: CompletionEventType,
        container: String?
    ) {
    }

    /**
     * trackOperationString, trackOperationId and trackOperationName all take the same operation
     * layer and product id, so overriding the wrong name compiles silently.
     */
    override fun trackOperationString(
        allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String
    ) {
    }

    override fun trackPageLayer(allLayersData: AllLayersData, pageLayer: PageLayer) {}

    /**
     * trackPlacementLayer, trackPlacementStart and trackPlacementEnd all take only a
     * PlacementLayer, so the method name is the only thing that tells them apart.
     */
    override fun trackPlacementLayer(allLayersData: AllLayersData, placementLayer: PlacementLayer) {}

    /**
     * trackPlacementKey, trackPlacementId and trackSimpleEvent all take only a page container id,
     * so the method name is the only thing that tells them apart.
     */
    override fun trackPlacementKey(allLayersData: AllLayersData, pageContainerUuid: String) {}

    /**
     * hbNetworkSpecific is a Boolean here but a nullable String in trackRequestIndexEvent, so code
     * written for one of these overrides cannot handle that argument in the other without changes.
     */
    override fun trackRequestDetails(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        eventPayload: String,
        flightId: Int,
        rtbBid: Boolean,
        rtbType: Boolean,
        hbNetworkSpecific: Boolean,
    ) {
    }

    override fun trackNavigationFlow(
        allLayersData: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer
    ) {
    }

    override fun trackPageContainer(
        allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer
    ) {
    }

    /**
     * The three Boolean flags follow stepIndex in the fixed order email, phone, extras, so a
     * caller passing them by position must keep that order.
     */
    override fun trackChainIndex(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        stepIndex: Int,
        email: Boolean,
        phone: Boolean,
        extras: Boolean,
    ) {
    }

    override fun trackEmbeddedView(
        allLayersData: AllLayersData, embeddedViewLayer: EmbeddedViewLayer, actionType: String,
        actionValue: String
    ) {
    }

    override fun trackPlacementStart(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
    }

    override fun trackPlacementId(allLayersData: AllLayersData, pageContainerUuid: String) {}

    /**
     * The activityStart list itself may be null and so may each of its elements, as may
     * hbNetworkSpecific and trackingId, so an override has to null-check each before use.
     */
    override fun trackRequestIndexEvent(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        flightId: Int,
        softwareRendered: Boolean,
        rtbBid: Boolean,
        rtbType: Boolean,
        hbNetworkSpecific: String?,
        activityStart: List<String?>?,
        trackingId: String?,
    ) {
    }

    /**
     * Six callbacks share this exact signature of AllLayersData, OperationLayer and
     * AuthenticationType: Flow, Result, End, Progress, Extras and Metrics. An override on the
     * wrong one compiles but receives different events.
     */
    override fun trackOperationFlow(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }

    override fun trackOperationResult(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }

    override fun trackNavigationDetails(
        allLayersData: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer,
        fromPageContainerId: String,
        toPageContainerId: String,
    ) {
    }

    override fun trackOperationStart(allLayersData: AllLayersData, operationLayer: OperationLayer) {
    }

    /**
     * answerIds may contain null entries, while questionId is always non-null.
     */
    override fun trackOperationChain(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        questionId: String, answerIds: List<String?>,
    ) {
    }

    override fun trackStringPair(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        destinationScreenName: String
    ) {
    }

    override fun trackOperationEnd(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }

    override fun trackOperationList(
        allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>
    ) {
    }

    override fun trackNavigationEvent(
        allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer
    ) {
    }

    override fun trackReturnEvent(
        allLayersData: AllLayersData,
        pageContainerUuid: String,
        returnToAppReason: ReturnEventType,
    ) {
    }

    override fun trackPageContainerEvent(
        allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer
    ) {
    }

    /**
     * Unlike trackOperationItems and trackOperationList, this callback's permissionIds list may
     * contain null entries.
     */
    override fun trackOperationSummary(
        allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String?>
    ) {
    }

    override fun trackOperationProgress(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }

    /**
     * Both timestamps are Int values given alongside the old and new page ids, and the
     * MovementType parameter is named layer.
     */
    override fun trackPageContainerMove(
        allLayersData: AllLayersData,
        pageContainerLayer: PageContainerLayer,
        timestampStart: Int,
        timestampEnd: Int,
        oldPageId: String,
        newPageId: String,
        layer: MovementType,
    ) {
    }

    override fun trackSimpleEvent(allLayersData: AllLayersData, pageContainerUuid: String) {}

    override fun trackOperationPage(allLayersData: AllLayersData, operationLayer: OperationLayer) {
    }

    override fun trackPayloadEvent(
        allLayersData: AllLayersData, pageContainerUuid: String, clickActionEventPayload: EventPayload
    ) {
    }

    override fun trackOperationId(
        allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String
    ) {
    }

    override fun trackStringDetails(allLayersData: AllLayersData, pageContainerUuid: String, url: String) {}
    override fun trackStringExtras(
        allLayersData: AllLayersData, pageContainerUuid: String, destinationPageContainerUuid: String
    ) {
    }

    override fun trackOperationExtras(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }

    override fun trackPageDetails(allLayersData: AllLayersData, pageLayer: PageLayer) {}

    override fun trackOperationMetrics(
        allLayersData: AllLayersData,
        operationLayer: OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }

    override fun trackOperationName(
        allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String
    ) {
    }

    override fun trackPlacementFailure(
        allLayersData: AllLayersData,
        placementLayer: PlacementLayer,
        reason: ConfigurationFailureType
    ) {
    }

    override fun trackPlacementEnd(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
    }
}
