/*
 * Defines the contract that analytics sinks implement, plus the value types that describe where an
 * event happened. Raw event strings go through EventPayload.create, which splits them into plain,
 * no-SKU or priced SKU payloads and looks up prices through an InAppProductDetailsProvider. The
 * layer data classes each copy the navigation flow identifiers and add the ids of one level:
 * placement, flow, operation, page container, page or embedded view. Every track method takes an
 * AllLayersData as its first argument, and most then take one layer object or a layer name plus a
 * value.
 */
package app.analytics.events

import android.app.Activity
import app.placement.PlacementRequest
import billing.ManagedProductDetails
import billing.InAppProductId as Sku
import billing.InAppSubscriptionDetails as SubscriptionDetails
import actions.InjectBillingTextAction.InAppProductDetailsProvider
import org.json.JSONException

interface AnalyticsListener {

    /**
     * Created only by the factory, when the text after the prefix is exactly "no_sku". The
     * internal constructor keeps other modules from building one directly.
     */
    class NoSkuEventPayload internal constructor(eventPayloadBrut: String) : EventPayload(eventPayloadBrut)
    /**
     * Carries the parsed SKU with the currency and amount taken from the provider's product
     * details. When the lookup returns null, it still gets built with amount 0f and the fallback
     * currency string.
     */
    class SkuEventPayload internal constructor(
        eventPayloadBrut: String,
        val sku: String,
        val currencyCode: String,
        val amount: Float
    ) : EventPayload(eventPayloadBrut)

    /**
     * Holds the raw payload string unchanged. Plain instances are returned for any payload without
     * the "select_sku:" prefix.
     */
    open class EventPayload(val eventPayloadBrut: String) {
        companion object EventPayloadFactory {
            // Payloads starting with "select_sku:" carry a SKU whose price details are looked up
            fun create(eventPayloadBrut: String, inAppProvider: InAppProductDetailsProvider): EventPayload {
                // The prefix check is case-sensitive. For example, "open_page" returns a plain
                // EventPayload, and the provider is never called.
                if (!eventPayloadBrut.startsWith("select_sku:")) return EventPayload(eventPayloadBrut)

                // replace removes every occurrence of the prefix, not only the leading one. For
                // example, "select_sku:gold_pack" yields "gold_pack". The pattern holds no regex
                // metacharacters, so it matches literally.
                val sku = eventPayloadBrut.replace("select_sku:".toRegex(), "")
                // The wrapped id is built before the sentinel check but is used only for the
                // provider lookup below.
                val skuD = Sku(sku)

                // The sentinel returns before any lookup, so "select_sku:no_sku" never queries the
                // provider.
                if ("no_sku" == sku) return NoSkuEventPayload(eventPayloadBrut)

                // The result may be null. Every branch of the when below assigns both vals, so
                // currencyCode and amount are definitely set before the return.
                val details = inAppProvider.getProductDetails(skuD)
                val currencyCode: String
                val amount: Float

                when (details) {
                    is ManagedProductDetails -> {
                        currencyCode = details.currencyCode
                        amount = details.priceAmount
                    }

                    is SubscriptionDetails -> {
                        // first() and last() throw NoSuchElementException if there are no offers
                        // or the first offer has no pricing phases. With phases [A, B] on the
                        // first offer, B's currency and amount are reported.
                        val lastPricingPhase = details.offers.first().pricingPhases.last()
                        currencyCode = lastPricingPhase.currencyCode
                        amount = lastPricingPhase.priceAmount
                    }

                    // A failed lookup still produces a SkuEventPayload rather than a plain
                    // payload, marked by this currency string and a zero amount.
                    null -> {
                        currencyCode = "error_currency_code_fail_to_get_metadata_from_ds_delegate"
                        amount = 0f
                    }
                }
                // The raw string is kept alongside the parsed fields, so a sink can read either
                // form.
                return SkuEventPayload(eventPayloadBrut, sku, currencyCode, amount)
            }
        }
    }

    /**
     * Identifies the placement request that every event belongs to. It is the first argument of
     * every track method.
     */
    data class AllLayersData(val placementKey: String, val placementRequestId: String)  {
        /**
         * Copies placementKey and id from the request. This lets callers pass a PlacementRequest
         * directly.
         */
        constructor(placementRequest: PlacementRequest): this(placementRequest.placementKey, placementRequest.id)
    }

    /**
     * Placement-level context, with only the time elapsed since the placement was requested.
     */
    data class PlacementLayer(
        val elapsedMsSincePlacementRequested: Long
    )

    /**
     * The base set of flow identifiers that the operation, page container, page and embedded view
     * layers repeat field for field.
     */
    data class NavigationFlowLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String
    )

    /**
     * Adds chain and page position to the flow fields. Origin is recorded twice: once for the
     * chain and once for the single operation.
     */
    data class OperationLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val operationChainId: String,
        val operationChainIndex: Int,
        val operationChainOrigin: OperationOrigin,
        val operationChainPageContainerId: String,
        val operationChainPageId: String,
        val operationId: String,
        val operationOrigin: OperationOrigin
    ) {
        /**
         * Used both for operationChainOrigin and for operationOrigin.
         */
        enum class OperationOrigin {
            USER,
            BACKGROUND
        }
    }

    /**
     * Flow fields plus the container id and its layout kind.
     */
    data class PageContainerLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val pageContainerId: String,
        val pageContainerType: PageContainerType
    ) {

        enum class PageContainerType {
            SINGLE_PAGE_CONTAINER,
            HORIZONTAL_MULTI_PAGES_CONTAINER
        }

    }

    /**
     * pageCapabilities is a Set, so a capability string appears at most once per page.
     */
    data class PageLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val pageContainerId: String,
        val pageId: String,
        val pageCapabilities: Set<String>
    )

    /**
     * Flow and page identifiers plus the embedded view id. It is consumed by trackEmbeddedView.
     */
    data class EmbeddedViewLayer(
        val navigationPackId: String,
        val navigationGraphId: String,
        val elapsedMsSinceFlowStarted: Long,
        val navigationFlowId: String,
        val pageContainerId: String,
        val pageId: String,
        val embeddedViewId: String
    )

    /**
     * Unlike ReturnEventType, this enum includes CLOSE_BUTTON_CLICKED. OTHER is the catch-all
     * value.
     */
    enum class CompletionEventType {
        ADS_REWARD_COMPLETED,
        BUY_COMPLETED,
        CLOSE_BUTTON_CLICKED,
        OFFER_PREMIUM_PASS_COMPLETED,
        LOGIN_COMPLETED,
        LOGIN_WITH_APPLE_COMPLETED,
        LOGIN_WITH_FACEBOOK_COMPLETED,
        LOGIN_WITH_GOOGLE_COMPLETED,
        REGISTER_COMPLETED,
        REGISTER_WITH_APPLE_COMPLETED,
        REGISTER_WITH_FACEBOOK_COMPLETED,
        REGISTER_WITH_GOOGLE_COMPLETED,
        RETURN_TO_APP_BUTTON_CLICKED,
        OTHER
    }

    /**
     * Skip, buy and premium-pass values carry an ON_BOARDING_ prefix. The login and register names
     * match those in the other event enums.
     */
    enum class OnBoardingEventType {
        ON_BOARDING_SKIP_CLICKED,
        ON_BOARDING_BUY_COMPLETED,
        ON_BOARDING_OFFER_PREMIUM_PASS_COMPLETED,
        LOGIN_COMPLETED,
        LOGIN_WITH_APPLE_COMPLETED,
        LOGIN_WITH_FACEBOOK_COMPLETED,
        LOGIN_WITH_GOOGLE_COMPLETED,
        REGISTER_COMPLETED,
        REGISTER_WITH_APPLE_COMPLETED,
        REGISTER_WITH_FACEBOOK_COMPLETED,
        REGISTER_WITH_GOOGLE_COMPLETED,
        OTHER
    }

    /**
     * Passed to trackPageContainerMove alongside the previous and new container ids.
     */
    enum class MovementType {
        STATIC,
        MOVING
    }

    /**
     * Passed to trackPlacementFailure with the PlacementLayer of the failing placement.
     */
    enum class ConfigurationFailureType {
        NO_CONFIGURATION,
        INVALID_CONFIGURATION,
        IN_APP_PURCHASES,
        CANCELLED,
        TIMEOUT,
        OTHER
    }

    enum class ReturnEventType {
        ADS_REWARD_COMPLETED,
        BUY_COMPLETED,
        RETURN_TO_APP_BUTTON_CLICKED,
        OFFER_PREMIUM_PASS_COMPLETED,
        LOGIN_COMPLETED,
        LOGIN_WITH_APPLE_COMPLETED,
        LOGIN_WITH_FACEBOOK_COMPLETED,
        LOGIN_WITH_GOOGLE_COMPLETED,
        REGISTER_COMPLETED,
        REGISTER_WITH_APPLE_COMPLETED,
        REGISTER_WITH_FACEBOOK_COMPLETED,
        REGISTER_WITH_GOOGLE_COMPLETED,
        OTHER
    }

    /**
     * Receives the value built by EventPayload.create, so implementations can branch on
     * SkuEventPayload or NoSkuEventPayload.
     */
    fun trackPayloadEvent(
        allLayers: AllLayersData,
        layerName: String,
        eventPayload: EventPayload
    )

    /**
     * value is nullable, so completions can be reported without an extra value.
     */
    fun trackCompletionEvent(
        allLayers: AllLayersData,
        layerName: String,
        completionEventType: CompletionEventType,
        value: String?
    )

    fun trackReturnEvent(
        allLayers: AllLayersData,
        layerName: String,
        returnEventType: ReturnEventType
    )

    fun trackStringEvent(
        allLayers: AllLayersData,
        layerName: String,
        value: String
    )

    fun trackOperationString(
        allLayers: AllLayersData,
        operationLayer: OperationLayer,
        value: String
    )

    fun trackOperationList(
        allLayers: AllLayersData,
        operationLayer: OperationLayer,
        list: List<String>
    )

    fun trackOperationId(
        allLayers: AllLayersData,
        operationLayer:
        OperationLayer,
        value: String
    )

    /**
     * Declares JSONException so that Java callers must handle it. Kotlin callers are not forced
     * to.
     */
    @Throws(JSONException::class)
    fun trackEmbeddedView(
        analyticsLayers: AllLayersData,
        embeddedViewLayer: EmbeddedViewLayer,
        actionType: String,
        actionValue: String
    )

    fun trackPlacementStringEvent(
        allLayers: AllLayersData,
        layerName: String,
        value: String?
    )

    /**
     * Takes the same origin, tag and three flags as trackRequestIndexEvent, but without name,
     * details or value.
     */
    fun trackChainIndex(
        allLayers: AllLayersData,
        originIdString: String,
        tagInteger: Int,
        originBoolean: Boolean,
        processedBoolean: Boolean,
        skipBoolean: Boolean
    )

    /**
     * Both detailList and its elements may be null, as may name and value.
     */
    fun trackRequestIndexEvent(
        allLayers: AllLayersData,
        originIdString: String,
        tagInteger: Int,
        originBoolean: Boolean,
        processedBoolean: Boolean,
        skipBoolean: Boolean,
        name: String?,
        detailList: List<String?>?,
        value: String?
    )

    /**
     * Shares its signature with trackOperationResult, trackOperationEnd, trackOperationProgress,
     * trackOperationExtras and trackOperationMetrics. Only the method name tells these events
     * apart.
     */
    fun trackOperationFlow(
        allLayers: AllLayersData,
        actionLayer: OperationLayer,
        authenticationTypeEnum: AuthenticationType
    )

    fun trackOperationResult(
        allLayers: AllLayersData,
        actionLayer: OperationLayer,
        authenticationTypeEnum: AuthenticationType
    )

    /**
     * layerName is nullable here and in trackActivityStart, unlike in the other string-layer
     * methods.
     */
    fun trackActivityEvent(
        allLayers: AllLayersData,
        layerName: String?,
        activity: Activity
    )

    fun trackOperationEnd(
        allLayers: AllLayersData,
        actionLayer: OperationLayer,
        authenticationTypeEnum: AuthenticationType
    )

    fun trackActivityStart(
        allLayers: AllLayersData,
        layerName: String?,
        activity: Activity
    )

    fun trackStringPair(
        allLayers: AllLayersData,
        layerName: String,
        value: String
    )

    fun trackPlacementKey(
        allLayers: AllLayersData,
        layerName: String
    )

    fun trackStringDetails(
        allLayers: AllLayersData,
        layerName: String,
        id: String
    )

    /**
     * Reports a placement failure, categorised by ConfigurationFailureType.
     */
    fun trackPlacementFailure(
        allLayers: AllLayersData,
        placementLayer: PlacementLayer,
        failureTypeEnum: ConfigurationFailureType
    )

    fun trackNavigationFlow(
        allLayers: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer
    )

    fun trackNavigationEvent(
        allLayers: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer
    )

    fun trackRequestDetails(
        allLayers: AllLayersData,
        layerName: String,
        navigationPackId: String,
        tagInteger: Int,
        originBoolean: Boolean,
        processedBoolean: Boolean,
        skipBoolean: Boolean
    )

    fun trackNavigationDetails(
        allLayers: AllLayersData,
        navigationFlowLayer: NavigationFlowLayer,
        key: String,
        value: String
    )

    fun trackPageContainer(
        allLayers: AllLayersData,
        pageContainerLayer: PageContainerLayer
    )

    /**
     * Records both container ids and the two Int positions together with the MovementType.
     */
    fun trackPageContainerMove(
        allLayers: AllLayersData,
        pageContainerLayer: PageContainerLayer,
        iNT: Int,
        index: Int,
        prevPgContainerId: String,
        newPgContainerId: String,
        movementTypeEnum: MovementType
    )
    fun trackPageLayer(
        allLayers: AllLayersData,
        pageLayer: PageLayer
    )

    fun trackOperationItems(
        allLayers: AllLayersData,
        operationLayer: OperationLayer,
        list: List<String>
    )

    /**
     * Unlike trackOperationItems, this list may contain null elements.
     */
    fun trackOperationSummary(
        allLayers: AllLayersData,
        operationLayer: OperationLayer,
        list: List<String?>
    )

    fun trackStringExtras(
        allLayers: AllLayersData,
        layerName: String,
        value: String
    )

    fun trackOperationName(
        allLayers: AllLayersData,
        operationLayer: OperationLayer,
        value: String
    )

    fun trackPageDetails(
        allLayers: AllLayersData,
        pageLayer: PageLayer
    )

    fun trackPlacementStart(
        allLayers: AllLayersData,
        placementLayer: PlacementLayer
    )

    fun trackPlacementEnd(
        allLayers: AllLayersData,
        placementLayer: PlacementLayer
    )

    fun trackPlacementLayer(
        allLayers: AllLayersData,
        placementLayer: PlacementLayer
    )

    fun trackPlacementId(
        allLayers: AllLayersData,
        layerName: String
    )

    fun trackSimpleEvent(
        allLayers: AllLayersData,
        layerName: String
    )

    fun trackPageContainerEvent(
        allLayers: AllLayersData,
        pageContainerLayer: PageContainerLayer
    )

    fun trackOperationProgress(
        allLayers: AllLayersData,
        actionLayer: OperationLayer,
        authenticationTypeEnum: AuthenticationType
    )

    fun trackOperationExtras(
        allLayers: AllLayersData,
        actionLayer: OperationLayer,
        authenticationTypeEnum: AuthenticationType
    )

    fun trackOperationMetrics(
        allLayers: AllLayersData,
        actionLayer: OperationLayer,
        authenticationTypeEnum: AuthenticationType
    )

    fun trackOperationStart(
        allLayers: AllLayersData,
        operationLayer: OperationLayer
    )

    fun trackOperationPage(
        allLayers: AllLayersData,
        operationLayer: OperationLayer
    )

    /**
     * Combines a single value with a list whose elements may be null.
     */
    fun trackOperationChain(
        allLayers: AllLayersData,
        operationLayer: OperationLayer,
        value: String,
        list: List<String?>
    )

}
