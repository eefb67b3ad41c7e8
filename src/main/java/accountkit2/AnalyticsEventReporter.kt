/*
 * Turns AnalyticsListener callbacks into named events and passes each one as a single JSON string
 * to the injected EventLogger. Each callback that reports something starts from placementJson,
 * which writes the placement key and request id. A builder for the matching layer then adds the
 * fields of the navigation flow, page container, page, embedded view, operation or placement. The
 * callback adds its own extra keys, such as a product id or an auth provider name, and gives the
 * finished object to sendEvent under a fixed event name. The class keeps no state between calls
 * apart from the logger reference.
 */
package accountkit2

import android.app.Activity
import app.analytics.events.AnalyticsListener
import app.analytics.events.AnalyticsListener.AllLayersData
import app.analytics.events.AnalyticsListener.CompletionEventType
import app.analytics.events.AnalyticsListener.ConfigurationFailureType
import app.analytics.events.AnalyticsListener.EmbeddedViewLayer
import app.analytics.events.AnalyticsListener.EventPayload
import app.analytics.events.AnalyticsListener.MovementType
import app.analytics.events.AnalyticsListener.NavigationFlowLayer
import app.analytics.events.AnalyticsListener.OperationLayer
import app.analytics.events.AnalyticsListener.OperationLayer.OperationOrigin
import app.analytics.events.AnalyticsListener.PageContainerLayer
import app.analytics.events.AnalyticsListener.PageContainerLayer.PageContainerType
import app.analytics.events.AnalyticsListener.PageLayer
import app.analytics.events.AnalyticsListener.PlacementLayer
import app.analytics.events.AnalyticsListener.ReturnEventType
import app.analytics.events.AuthenticationType
import app.attribution.EventLogger
import org.json.JSONArray
import org.json.JSONObject

/**
 * Реализация AnalyticsListener, которая отправляет события аналитики в EventLogger.
 */
class AnalyticsEventReporter(private val eventLogger: EventLogger) : AnalyticsListener {

    /**
     * Maps each AuthenticationType to the auth_provider value used by the login and registration
     * events. The when is an expression with no else branch, so adding a constant to the enum
     * stops compilation until a string is chosen here. The two code-based MWM types use hyphens,
     * so MWM_ONE_TIME_CODE becomes "mwm-one-time-code".
     */
    private fun authProviderName(authType: AuthenticationType) = when (authType) {
        AuthenticationType.GOOGLE -> "google"
        AuthenticationType.APPLE -> "apple"
        AuthenticationType.FACEBOOK -> "facebook"
        AuthenticationType.MWM -> "mwm"
        AuthenticationType.MWM_ONE_TIME_CODE -> "mwm-one-time-code"
        AuthenticationType.MWM_CONNECTION_CODE -> "mwm-connection-code"
    }

    /**
     * operationJson uses this for both operation_chain_origin and operation_origin, so the two
     * fields are mapped the same way but can hold different values, for example "user" for the
     * chain and "background" for the operation.
     */
    private fun operationOriginName(origin: OperationOrigin) = when (origin) {
        OperationOrigin.USER -> "user"
        OperationOrigin.BACKGROUND -> "background"
    }

    /**
     * Supplies the short codes written to page_container_type. A horizontal multi-page container
     * becomes "hmp_container", the same prefix that appears in ds3_pcl_hmp_container_page_changed,
     * sent by trackPageContainerMove.
     */
    private fun pageContainerTypeName(type: PageContainerType) = when (type) {
        PageContainerType.SINGLE_PAGE_CONTAINER -> "sp_container"
        PageContainerType.HORIZONTAL_MULTI_PAGES_CONTAINER -> "hmp_container"
    }

    /**
     * Only trackPlacementFailure uses this, for failure_reason. Each constant maps to its own name
     * in lowercase, so IN_APP_PURCHASES gives "in_app_purchases". Like the other helpers, it must
     * be extended whenever the enum gains a constant.
     */
    private fun failureReasonName(reason: ConfigurationFailureType) = when (reason) {
        ConfigurationFailureType.NO_CONFIGURATION -> "no_configuration"
        ConfigurationFailureType.INVALID_CONFIGURATION -> "invalid_configuration"
        ConfigurationFailureType.IN_APP_PURCHASES -> "in_app_purchases"
        ConfigurationFailureType.CANCELLED -> "cancelled"
        ConfigurationFailureType.TIMEOUT -> "timeout"
        ConfigurationFailureType.OTHER -> "other"
    }

    /**
     * Every builder below calls this to get a new JSONObject, so extra keys one callback puts on
     * its result never reach another event. With org.json, putting a null value removes the key
     * instead of writing JSON null, so if placementRequestId is null the key is simply absent from
     * the payload.
     */
    private fun placementJson(data: AllLayersData): JSONObject {
        return JSONObject().apply {
            put("placement_key", data.placementKey)
            put("placement_request_id", data.placementRequestId)
        }
    }

    /**
     * Only trackEmbeddedView uses this. It adds the flow identifiers plus the page container, page
     * and embedded view ids, so an action can be tied to one view on one page.
     */
    private fun embeddedViewJson(data: AllLayersData, layer: EmbeddedViewLayer): JSONObject {
        return placementJson(data).apply {
            put("navigation_pack_id", layer.navigationPackId)
            put("navigation_graph_id", layer.navigationGraphId)
            put("navigation_flow_id", layer.navigationFlowId)
            put("elapsed_ms_since_flow_started", layer.elapsedMsSinceFlowStarted)
            put("page_container_id", layer.pageContainerId)
            put("page_id", layer.pageId)
            put("embedded_view_id", layer.embeddedViewId)
        }
    }

    /**
     * Builds the smallest navigation payload: the placement fields plus pack, graph and flow ids
     * and the time since the flow started. The flow started, flow stopped and navigation action
     * events all share it, and the action event adds from and to container ids on top.
     */
    private fun navigationFlowJson(data: AllLayersData, layer: NavigationFlowLayer): JSONObject {
        return placementJson(data).apply {
            put("navigation_pack_id", layer.navigationPackId)
            put("navigation_graph_id", layer.navigationGraphId)
            put("navigation_flow_id", layer.navigationFlowId)
            put("elapsed_ms_since_flow_started", layer.elapsedMsSinceFlowStarted)
        }
    }

    /**
     * Builds the largest payload, used by every operation event. Besides the flow fields, it
     * records the chain id, the index within the chain and where the chain began (its origin, page
     * container and page). It then adds the operation's own id and origin. Both origin enums go
     * through operationOriginName, so USER becomes "user".
     */
    private fun operationJson(data: AllLayersData, layer: OperationLayer): JSONObject {
        return placementJson(data).apply {
            put("navigation_pack_id", layer.navigationPackId)
            put("navigation_graph_id", layer.navigationGraphId)
            put("navigation_flow_id", layer.navigationFlowId)
            put("elapsed_ms_since_flow_started", layer.elapsedMsSinceFlowStarted)
            put("operation_chain_id", layer.operationChainId)
            put("operation_chain_index", layer.operationChainIndex)
            put("operation_chain_origin", operationOriginName(layer.operationChainOrigin))
            put("operation_chain_origin_page_container_id", layer.operationChainPageContainerId)
            put("operation_chain_origin_page_id", layer.operationChainPageId)
            put("operation_id", layer.operationId)
            put("operation_origin", operationOriginName(layer.operationOrigin))
        }
    }

    /**
     * Adds page_container_id and page_container_type to the flow fields. The displayed, dismissed
     * and page-changed events for containers all start from this object.
     */
    private fun pageContainerJson(data: AllLayersData, layer: PageContainerLayer): JSONObject {
        return placementJson(data).apply {
            put("navigation_pack_id", layer.navigationPackId)
            put("navigation_graph_id", layer.navigationGraphId)
            put("navigation_flow_id", layer.navigationFlowId)
            put("elapsed_ms_since_flow_started", layer.elapsedMsSinceFlowStarted)
            put("page_container_id", layer.pageContainerId)
            put("page_container_type", pageContainerTypeName(layer.pageContainerType))
        }
    }

    /**
     * Page events carry the container and page ids plus the page capabilities.
     */
    private fun pageJson(data: AllLayersData, layer: PageLayer): JSONObject {
        return placementJson(data).apply {
            put("navigation_pack_id", layer.navigationPackId)
            put("navigation_graph_id", layer.navigationGraphId)
            put("navigation_flow_id", layer.navigationFlowId)
            put("elapsed_ms_since_flow_started", layer.elapsedMsSinceFlowStarted)
            put("page_container_id", layer.pageContainerId)
            put("page_id", layer.pageId)
            // Wrapping the capabilities in a JSONArray nests them as a JSON array inside the
            // payload instead of as a single string.
            put("page_capabilities", JSONArray(layer.pageCapabilities))
        }
    }

    /**
     * Placement events carry no flow fields, only the placement key, request id and
     * elapsed_ms_since_placement_requested. The requested, succeeded, failed and retry events all
     * use this shape.
     */
    private fun placementRequestJson(data: AllLayersData, layer: PlacementLayer): JSONObject {
        return placementJson(data).apply {
            put("elapsed_ms_since_placement_requested", layer.elapsedMsSincePlacementRequested)
        }
    }

    /**
     * Serializes the whole object once and passes the event name and that string to
     * setCustomParam, the only call into EventLogger in this class. For example,
     * trackPlacementFailure with TIMEOUT produces a string holding placement_key,
     * placement_request_id, elapsed_ms_since_placement_requested and "failure_reason":"timeout",
     * logged under ds3_pl_placement_request_failed.
     */
    private fun sendEvent(name: String, json: JSONObject) {
        val jsonStr = json.toString()
        eventLogger.setCustomParam(name, jsonStr)
    }

    /**
     * Reports ds3_operation_permission_request_failed. The permission ids become a JSON array, so
     * ["camera","location"] is written as permission_ids:["camera","location"]. The started and
     * succeeded variants below build the same shape under their own names.
     */
    override fun trackOperationItems(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) {
        val json = operationJson(allLayersData, operationLayer)
        json.put("permission_ids", JSONArray(permissionIds))
        sendEvent("ds3_operation_permission_request_failed", json)
    }

    override fun trackActivityEvent(allLayersData: AllLayersData, pageId: String?, activity: Activity) {}

    override fun trackStringEvent(allLayersData: AllLayersData, pageContainerUuid: String, url: String) {}

    override fun trackActivityStart(allLayersData: AllLayersData, pageId: String?, activity: Activity) {}

    override fun trackPlacementStringEvent(allLayersData: AllLayersData, placementKey: String, extra: String?) {}

    override fun trackCompletionEvent(allLayersData: AllLayersData, pageContainerUuid: String, closeReason: CompletionEventType, extra: String?) {}

    /**
     * Reports a purchase start, with the product id added as a plain string. trackOperationId and
     * trackOperationName send the same payload as the failed and succeeded purchase events.
     */
    override fun trackOperationString(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) {
        val json = operationJson(allLayersData, operationLayer)
        json.put("product_id", productId)
        sendEvent("ds3_operation_buy_started", json)
    }

    /**
     * Reports a page being displayed. trackPageDetails sends the same payload as the dismissed
     * event.
     */
    override fun trackPageLayer(allLayersData: AllLayersData, pageLayer: PageLayer) {
        sendEvent("ds3_pgl_page_displayed", pageJson(allLayersData, pageLayer))
    }

    /**
     * Sends ds3_pl_retry_btn_clicked with only the placement-request payload, without any page or
     * button fields.
     */
    override fun trackPlacementLayer(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
        sendEvent("ds3_pl_retry_btn_clicked", placementRequestJson(allLayersData, placementLayer))
    }

    override fun trackPlacementKey(allLayersData: AllLayersData, pageContainerUuid: String) {}

    override fun trackRequestDetails(allLayersData: AllLayersData, pageContainerUuid: String, eventPayload: String, index: Int, firstFlag: Boolean, secondFlag: Boolean, thirdFlag: Boolean) {}

    /**
     * Reports a flow start. trackNavigationEvent sends the same payload as the stopped event, so
     * both carry the same navigation_flow_id field.
     */
    override fun trackNavigationFlow(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer) {
        sendEvent("ds3_nfl_navigation_flow_started", navigationFlowJson(allLayersData, navigationFlowLayer))
    }

    /**
     * Reports a container being dismissed. trackPageContainerEvent sends the displayed event with
     * an identical shape.
     */
    override fun trackPageContainer(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer) {
        sendEvent("ds3_pcl_page_container_dismissed", pageContainerJson(allLayersData, pageContainerLayer))
    }

    override fun trackChainIndex(allLayersData: AllLayersData, pageContainerUuid: String, index: Int, firstFlag: Boolean, secondFlag: Boolean, thirdFlag: Boolean) {}

    /**
     * The action type and value are put after the layer fields. JSONObject.put replaces an
     * existing key, but neither action key appears in embeddedViewJson, so nothing is overwritten.
     */
    override fun trackEmbeddedView(allLayersData: AllLayersData, embeddedViewLayer: EmbeddedViewLayer, actionType: String, actionValue: String) {
        val json = embeddedViewJson(allLayersData, embeddedViewLayer)
        json.put("action_type", actionType)
        json.put("action_value", actionValue)
        sendEvent("ds3_evl_action_done", json)
    }

    /**
     * Sends ds3_pl_placement_request_succeeded. trackPlacementEnd sends ds3_pl_placement_requested
     * with the same fields.
     */
    override fun trackPlacementStart(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
        sendEvent("ds3_pl_placement_request_succeeded", placementRequestJson(allLayersData, placementLayer))
    }

    override fun trackPlacementId(allLayersData: AllLayersData, pageContainerUuid: String) {}

    /**
     * Reports a registration start. Six callbacks follow this pattern of operation payload plus
     * auth_provider: register started, succeeded and failed, and login started, succeeded and
     * failed. Only the event name differs between them.
     */
    override fun trackOperationFlow(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
        val json = operationJson(allLayersData, operationLayer)
        json.put("auth_provider", authProviderName(authenticationType))
        sendEvent("ds3_operation_register_started", json)
    }

    override fun trackOperationResult(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
        val json = operationJson(allLayersData, operationLayer)
        json.put("auth_provider", authProviderName(authenticationType))
        sendEvent("ds3_operation_register_succeeded", json)
    }

    /**
     * The navigation action keeps both container ids as plain strings. Moving from container "a"
     * to "b" adds from_page_container_id:"a" and to_page_container_id:"b" to the flow payload.
     */
    override fun trackNavigationDetails(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer, fromPageContainerId: String, toPageContainerId: String) {
        val json = navigationFlowJson(allLayersData, navigationFlowLayer)
        json.put("from_page_container_id", fromPageContainerId)
        json.put("to_page_container_id", toPageContainerId)
        sendEvent("ds3_nfl_navigation_action_done", json)
    }

    override fun trackOperationStart(allLayersData: AllLayersData, operationLayer: OperationLayer) {
        sendEvent("ds3_operation_premium_pass_offered", operationJson(allLayersData, operationLayer))
    }

    /**
     * Sends one question id plus every selected answer id as a JSON array, so a question with
     * several chosen answers still produces a single event.
     */
    override fun trackOperationChain(allLayersData: AllLayersData, operationLayer: OperationLayer, questionId: String, answerIds: List<String?>) {
        val json = operationJson(allLayersData, operationLayer)
        json.put("survey_choice_question_id", questionId)
        json.put("survey_choice_selected_answer_ids", JSONArray(answerIds))
        sendEvent("ds3_operation_survey_answered", json)
    }

    override fun trackStringPair(allLayersData: AllLayersData, pageContainerUuid: String, destinationScreenName: String) {}

    override fun trackOperationEnd(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
        val json = operationJson(allLayersData, operationLayer)
        json.put("auth_provider", authProviderName(authenticationType))
        sendEvent("ds3_operation_login_failed", json)
    }

    /**
     * Reports a permission request start, with the same shape as the failed and succeeded events.
     */
    override fun trackOperationList(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String>) {
        val json = operationJson(allLayersData, operationLayer)
        json.put("permission_ids", JSONArray(permissionIds))
        sendEvent("ds3_operation_permission_request_started", json)
    }

    override fun trackNavigationEvent(allLayersData: AllLayersData, navigationFlowLayer: NavigationFlowLayer) {
        sendEvent("ds3_nfl_navigation_flow_stopped", navigationFlowJson(allLayersData, navigationFlowLayer))
    }

    override fun trackReturnEvent(allLayersData: AllLayersData, pageContainerUuid: String, returnToAppReason: ReturnEventType) {}

    override fun trackPageContainerEvent(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer) {
        sendEvent("ds3_pcl_page_container_displayed", pageContainerJson(allLayersData, pageContainerLayer))
    }

    override fun trackOperationSummary(allLayersData: AllLayersData, operationLayer: OperationLayer, permissionIds: List<String?>) {
        val json = operationJson(allLayersData, operationLayer)
        json.put("permission_ids", JSONArray(permissionIds))
        sendEvent("ds3_operation_permission_request_succeeded", json)
    }

    override fun trackOperationProgress(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
        val json = operationJson(allLayersData, operationLayer)
        json.put("auth_provider", authProviderName(authenticationType))
        sendEvent("ds3_operation_login_succeeded", json)
    }

    /**
     * Reports a page change inside a horizontal multi-page container. The index, page count,
     * previous and new page ids and the movement type go on top of the container payload. For
     * pageIndex 1, pagesNumber 3 and MovementType.MOVING, the extras are page_index:1,
     * pages_number:3 and layer:"moving".
     */
    override fun trackPageContainerMove(allLayersData: AllLayersData, pageContainerLayer: PageContainerLayer, pageIndex: Int, pagesNumber: Int, oldPageId: String, newPageId: String, layer: MovementType) {
        val json = pageContainerJson(allLayersData, pageContainerLayer)
        json.put("page_index", pageIndex)
        json.put("pages_number", pagesNumber)
        json.put("old_page_id", oldPageId)
        json.put("new_page_id", newPageId)
        // Maps the movement type inline instead of through a helper. The when is still exhaustive
        // over MovementType, so a new constant must be given a string here.
        val layorName = when (layer) {
            MovementType.STATIC -> "static"
            MovementType.MOVING -> "moving"
        }
        json.put("layer", layorName)
        sendEvent("ds3_pcl_hmp_container_page_changed", json)
    }

    override fun trackSimpleEvent(allLayersData: AllLayersData, pageContainerUuid: String) {}

    /**
     * The onboarding completed event carries only the operation payload, with no extra keys.
     */
    override fun trackOperationPage(allLayersData: AllLayersData, operationLayer: OperationLayer) {
        sendEvent("ds3_operation_onboarding_completed", operationJson(allLayersData, operationLayer))
    }

    override fun trackPayloadEvent(allLayersData: AllLayersData, pageContainerUuid: String, clickActionEventPayload: EventPayload) {}

    override fun trackOperationId(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) {
        val json = operationJson(allLayersData, operationLayer)
        json.put("product_id", productId)
        sendEvent("ds3_operation_buy_failed", json)
    }

    override fun trackStringDetails(allLayersData: AllLayersData, pageContainerUuid: String, url: String) {}

    override fun trackStringExtras(allLayersData: AllLayersData, pageContainerUuid: String, destinationPageContainerUuid: String) {}

    override fun trackOperationExtras(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
        val json = operationJson(allLayersData, operationLayer)
        json.put("auth_provider", authProviderName(authenticationType))
        sendEvent("ds3_operation_login_started", json)
    }

    override fun trackPageDetails(allLayersData: AllLayersData, pageLayer: PageLayer) {
        sendEvent("ds3_pgl_page_dismissed", pageJson(allLayersData, pageLayer))
    }

    override fun trackOperationMetrics(allLayersData: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
        val json = operationJson(allLayersData, operationLayer)
        json.put("auth_provider", authProviderName(authenticationType))
        sendEvent("ds3_operation_register_failed", json)
    }

    override fun trackOperationName(allLayersData: AllLayersData, operationLayer: OperationLayer, productId: String) {
        val json = operationJson(allLayersData, operationLayer)
        json.put("product_id", productId)
        sendEvent("ds3_operation_buy_succeeded", json)
    }

    /**
     * The reason string is computed first and added last. With CANCELLED, the placement-request
     * payload gains failure_reason:"cancelled".
     */
    override fun trackPlacementFailure(allLayersData: AllLayersData, placementLayer: PlacementLayer, reason: ConfigurationFailureType) {
        val reasonStr = failureReasonName(reason)
        val json = placementRequestJson(allLayersData, placementLayer)
        json.put("failure_reason", reasonStr)
        sendEvent("ds3_pl_placement_request_failed", json)
    }

    /**
     * Reports the placement request with the same payload as the succeeded and retry events; only
     * the event name differs.
     */
    override fun trackPlacementEnd(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
        sendEvent("ds3_pl_placement_requested", placementRequestJson(allLayersData, placementLayer))
    }

    override fun trackRequestIndexEvent(allLayersData: AllLayersData, pageContainerUuid: String, index: Int, firstFlag: Boolean, secondFlag: Boolean, thirdFlag: Boolean, firstValue: String?, values: List<String?>?, secondValue: String?) {}
}
