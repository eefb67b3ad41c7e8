/*
 * Gives each AnalyticsListener callback declared here an empty body, with no fields and no calls
 * out, so any event sent to an instance that doesn't override that callback is dropped. Each
 * callback takes an AllLayersData first, followed by event-specific arguments, and none of them
 * are read here. No state links the callbacks, so they need no order, and an override never needs
 * to call super because the inherited body does nothing.
 */
package app.analytics.events

import android.app.Activity

/** Listener with empty callbacks, so subclasses only override the events they need. */
abstract class LayerListenerAdapter : AnalyticsListener {

    /**
     * An override may get an empty permissionIds list, since nothing checks its size before the
     * call.
     */
    override fun onPermissionsRequested(
        allLayersData: AnalyticsListener.AllLayersData,
        operationLayer: AnalyticsListener.OperationLayer,
        permissionIds: List<String>
    ) {
    }

    /**
     * Unlike the other callbacks that take a page container id, this one and onActivityStopped
     * allow null, so an override must handle a missing id. The Activity is not stored, so this
     * base keeps no reference to it.
     */
    override fun onActivityStarted(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerUuid: String?,
        activity: Activity
    ) {
    }

    /**
     * The url is neither parsed nor checked; an override receives the raw string.
     */
    override fun onOpenUrl(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerUuid: String,
        url: String
    ) {
    }

    /**
     * Overriding only one of onActivityStarted and onActivityStopped leaves the other a no-op, so
     * a start can be seen without a matching stop.
     */
    override fun onActivityStopped(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerUuid: String?,
        activity: Activity
    ) {
    }

    /**
     * placementKey is required but label may be null, so an override that keys on label needs a
     * null path.
     */
    override fun onPlacementKeyRequested(
        allLayersData: AnalyticsListener.AllLayersData,
        placementKey: String,
        label: String?
    ) {
    }

    /**
     * closeReason is always given but message is optional, so an override cannot rely on a message
     * for every close.
     */
    override fun onPageContainerClosed(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerUuid: String,
        closeReason: AnalyticsListener.CloseReason,
        message: String?
    ) {
    }

    /**
     * Started, Succeeded and Failed share the (operationLayer, productId) shape, and each stays a
     * no-op unless overridden on its own.
     */
    override fun onPurchaseStarted(
        allLayersData: AnalyticsListener.AllLayersData,
        operationLayer: AnalyticsListener.OperationLayer,
        productId: String
    ) {
    }

    /**
     * Paired with onPageHidden; both take a PageLayer.
     */
    override fun onPageShown(
        allLayersData: AnalyticsListener.AllLayersData,
        pageLayer: AnalyticsListener.PageLayer
    ) {
    }

    override fun onPlacementRequested(
        allLayersData: AnalyticsListener.AllLayersData,
        placementLayer: AnalyticsListener.PlacementLayer
    ) {
    }

    /**
     * Gets only the container id, while onPageContainerOpened and onPageContainerDismissed get a
     * full PageContainerLayer.
     */
    override fun onPageContainerStarted(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerUuid: String
    ) {
    }

    /**
     * eventPayload is an uninterpreted String. Nothing checks that pageIndex agrees with
     * isFirstPage and isLastPage, so index 0 with isFirstPage false would be passed through as is.
     */
    override fun onPageContainerEvent(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerUuid: String,
        eventPayload: String,
        pageIndex: Int,
        isFirstPage: Boolean,
        isLastPage: Boolean,
        isModal: Boolean
    ) {
    }

    override fun onNavigationFlowStarted(
        allLayersData: AnalyticsListener.AllLayersData,
        navigationFlowLayer: AnalyticsListener.NavigationFlowLayer
    ) {
    }

    override fun onPageContainerOpened(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerLayer: AnalyticsListener.PageContainerLayer
    ) {
    }

    /**
     * Takes the same page-position and isModal arguments as onPageContainerEvent, without the
     * payload.
     */
    override fun onPageContainerResumed(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerUuid: String,
        pageIndex: Int,
        isFirstPage: Boolean,
        isLastPage: Boolean,
        isModal: Boolean
    ) {
    }

    /**
     * actionType and actionValue are both plain strings, and neither is checked against a fixed
     * set here.
     */
    override fun onEmbeddedViewAction(
        allLayersData: AnalyticsListener.AllLayersData,
        embeddedViewLayer: AnalyticsListener.EmbeddedViewLayer,
        actionType: String,
        actionValue: String
    ) {
    }

    /**
     * Requested, Displayed and Dismissed each take only a PlacementLayer, while onPlacementSkipped
     * also takes a reason.
     */
    override fun onPlacementDisplayed(
        allLayersData: AnalyticsListener.AllLayersData,
        placementLayer: AnalyticsListener.PlacementLayer
    ) {
    }

    override fun onPageContainerStopped(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerUuid: String
    ) {
    }

    /**
     * Takes the most arguments of any callback here. label, values and detail are each nullable,
     * and values may also be empty, so an override must tell null from an empty list.
     */
    override fun onPageContainerAction(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerUuid: String,
        pageIndex: Int,
        isFirstPage: Boolean,
        isLastPage: Boolean,
        isModal: Boolean,
        label: String?,
        values: List<String>?,
        detail: String?
    ) {
    }

    /**
     * Sign-in and sign-up each have Started, Succeeded and Failed callbacks with the same
     * (operationLayer, authenticationType) arguments.
     */
    override fun onSignInStarted(
        allLayersData: AnalyticsListener.AllLayersData,
        operationLayer: AnalyticsListener.OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }

    override fun onSignInSucceeded(
        allLayersData: AnalyticsListener.AllLayersData,
        operationLayer: AnalyticsListener.OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }

    /**
     * The from and to ids are not compared, so a transition where both are the same id reaches an
     * override unchanged.
     */
    override fun onNavigationFlowTransition(
        allLayersData: AnalyticsListener.AllLayersData,
        navigationFlowLayer: AnalyticsListener.NavigationFlowLayer,
        fromPageContainerId: String,
        toPageContainerId: String
    ) {
    }

    /**
     * Paired with onOperationFinished; both take only the OperationLayer.
     */
    override fun onOperationStarted(
        allLayersData: AnalyticsListener.AllLayersData,
        operationLayer: AnalyticsListener.OperationLayer
    ) {
    }

    /**
     * answerIds is a list, so one questionId can carry several answers or none.
     */
    override fun onSurveyAnswered(
        allLayersData: AnalyticsListener.AllLayersData,
        operationLayer: AnalyticsListener.OperationLayer,
        questionId: String,
        answerIds: List<String>
    ) {
    }

    /**
     * Requested and Completed take the same two ids, and overriding one does not fire the other.
     */
    override fun onNavigationRequested(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerUuid: String,
        destinationPageContainerUuid: String
    ) {
    }

    override fun onSignInFailed(
        allLayersData: AnalyticsListener.AllLayersData,
        operationLayer: AnalyticsListener.OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }

    override fun onPermissionsGranted(
        allLayersData: AnalyticsListener.AllLayersData,
        operationLayer: AnalyticsListener.OperationLayer,
        permissionIds: List<String>
    ) {
    }

    override fun onNavigationFlowFinished(
        allLayersData: AnalyticsListener.AllLayersData,
        navigationFlowLayer: AnalyticsListener.NavigationFlowLayer
    ) {
    }

    /**
     * The reason arrives as a ReturnToAppReason value; no default is chosen here.
     */
    override fun onReturnToApp(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerUuid: String,
        returnToAppReason: AnalyticsListener.ReturnToAppReason
    ) {
    }

    override fun onPageContainerDismissed(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerLayer: AnalyticsListener.PageContainerLayer
    ) {
    }

    override fun onPermissionsDenied(
        allLayersData: AnalyticsListener.AllLayersData,
        operationLayer: AnalyticsListener.OperationLayer,
        permissionIds: List<String>
    ) {
    }

    override fun onSignUpStarted(
        allLayersData: AnalyticsListener.AllLayersData,
        operationLayer: AnalyticsListener.OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }

    /**
     * Gets old and new index and id plus a separate Layer. Nothing checks that oldPageIndex
     * differs from newPageIndex, so a change from 2 to 2 would still be passed on.
     */
    override fun onPageChanged(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerLayer: AnalyticsListener.PageContainerLayer,
        oldPageIndex: Int,
        newPageIndex: Int,
        oldPageId: String,
        newPageId: String,
        layer: AnalyticsListener.Layer
    ) {
    }

    override fun onPageContainerFinished(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerUuid: String
    ) {
    }

    override fun onOperationFinished(
        allLayersData: AnalyticsListener.AllLayersData,
        operationLayer: AnalyticsListener.OperationLayer
    ) {
    }

    /**
     * The payload is passed as a ClickActionEventPayload object and is not unpacked here.
     */
    override fun onClickAction(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerUuid: String,
        clickActionEventPayload: AnalyticsListener.ClickActionEventPayload
    ) {
    }

    override fun onPurchaseSucceeded(
        allLayersData: AnalyticsListener.AllLayersData,
        operationLayer: AnalyticsListener.OperationLayer,
        productId: String
    ) {
    }

    /**
     * Same shape as onOpenUrl; the two are separate callbacks, so overriding one does not cover
     * the other.
     */
    override fun onOpenDeepLink(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerUuid: String,
        url: String
    ) {
    }

    override fun onNavigationCompleted(
        allLayersData: AnalyticsListener.AllLayersData,
        pageContainerUuid: String,
        destinationPageContainerUuid: String
    ) {
    }

    override fun onSignUpSucceeded(
        allLayersData: AnalyticsListener.AllLayersData,
        operationLayer: AnalyticsListener.OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }

    override fun onPageHidden(
        allLayersData: AnalyticsListener.AllLayersData,
        pageLayer: AnalyticsListener.PageLayer
    ) {
    }

    override fun onSignUpFailed(
        allLayersData: AnalyticsListener.AllLayersData,
        operationLayer: AnalyticsListener.OperationLayer,
        authenticationType: AuthenticationType
    ) {
    }

    override fun onPurchaseFailed(
        allLayersData: AnalyticsListener.AllLayersData,
        operationLayer: AnalyticsListener.OperationLayer,
        productId: String
    ) {
    }

    /**
     * The only placement callback that carries a PlacementReason.
     */
    override fun onPlacementSkipped(
        allLayersData: AnalyticsListener.AllLayersData,
        placementLayer: AnalyticsListener.PlacementLayer,
        reason: AnalyticsListener.PlacementReason
    ) {
    }

    override fun onPlacementDismissed(
        allLayersData: AnalyticsListener.AllLayersData,
        placementLayer: AnalyticsListener.PlacementLayer
    ) {
    }
}
