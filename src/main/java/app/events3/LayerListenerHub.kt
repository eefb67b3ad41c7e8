/*
 * Fans analytics callbacks out from a single AnalyticsListener to any number of registered
 * listeners. It also supplies one listener that reacts to store activity events by loading a
 * rewarded video through AdsKit. Callers register receivers with addListener, then send events to
 * the object returned by getBroadcaster. Each callback on that object walks the shared listeners
 * list and repeats the same call on every entry. The list is the only state the hub keeps, and it
 * is read at dispatch time, so listeners added after getBroadcaster was called still receive later
 * events.
 */
package app.events3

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
import app.analytics.events.AnalyticsListener.PageContainerLayer
import app.analytics.events.AnalyticsListener.PageLayer
import app.analytics.events.AnalyticsListener.PlacementLayer
import app.analytics.events.AnalyticsListener.ReturnEventType
import app.analytics.events.AuthenticationType
import com.ralvalor.sdk.adskit.AdsKit

/**
 * One hub owns one listener list and one broadcaster. Separate hubs share no listeners, so events
 * sent through one hub's broadcaster reach only that hub's registrations.
 */
class LayerListenerHub {
    /**
     * Holds registered receivers in the order they were added, which is the order every
     * broadcaster callback visits them. Only addListener writes to it, and it rejects entries
     * already present, so a listener is called at most once per event. The broadcaster loops
     * iterate this ArrayList directly, so adding a listener from inside a callback while a loop is
     * running makes the iterator throw ConcurrentModificationException.
     */
    private val listeners: ArrayList<AnalyticsListener> = ArrayList()

    /**
     * Built once when the hub is constructed. The listeners field is declared above, so it is
     * already initialized here, and the anonymous object reads it through the hub on each call
     * rather than holding its own list.
     */
    private val broadcaster: AnalyticsListener = createBroadcaster()

    /**
     * Returns the same instance on every call, so callers may keep it and still reach listeners
     * registered later.
     */
    fun getBroadcaster(): AnalyticsListener {
        return broadcaster
    }

    // Forwards every event to all registered listeners
    private fun createBroadcaster(): AnalyticsListener {
        // Every override follows one pattern: iterate listeners in registration order and pass the
        // arguments through unchanged, nullable ones included. With no listeners registered, a
        // call does nothing. If a listener throws, the loop stops there, later listeners miss that
        // event, and the exception reaches whoever called the broadcaster.
        val broadcaster: AnalyticsListener = object : AnalyticsListener {
            override fun trackOperationItems(wrapper: AllLayersData, operation: OperationLayer, permissionsArray: List<String>) {
                for (listener in listeners) {
                    listener.trackOperationItems(wrapper, operation, permissionsArray)
                }
            }

            override fun trackActivityEvent(wrapper: AllLayersData, eventType: String?, activity: Activity) {
                for (listener in listeners) {
                    listener.trackActivityEvent(wrapper, eventType, activity)
                }
            }

            override fun trackStringEvent(wrapper: AllLayersData, eventAction: String, eventValue: String) {
                for (listener in listeners) {
                    listener.trackStringEvent(wrapper, eventAction, eventValue)
                }
            }

            override fun trackActivityStart(wrapper: AllLayersData, eventType: String?, activity: Activity) {
                for (listener in listeners) {
                    listener.trackActivityStart(wrapper, eventType, activity)
                }
            }

            override fun trackPlacementStringEvent(wrapper: AllLayersData, eventAction: String, eventValue: String?) {
                for (listener in listeners) {
                    listener.trackPlacementStringEvent(wrapper, eventAction, eventValue)
                }
            }

            override fun trackCompletionEvent(wrapper: AllLayersData, eventType: String, type: CompletionEventType, eventValue: String?) {
                for (listener in listeners) {
                    listener.trackCompletionEvent(wrapper, eventType, type, eventValue)
                }
            }

            override fun trackOperationString(wrapper: AllLayersData, operationLayer: OperationLayer, eventValue: String) {
                for (listener in listeners) {
                    listener.trackOperationString(wrapper, operationLayer, eventValue)
                }
            }

            override fun trackPageLayer(wrapper: AllLayersData, pageLayer: PageLayer) {
                for (listener in listeners) {
                    listener.trackPageLayer(wrapper, pageLayer)
                }
            }

            override fun trackPlacementLayer(wrapper: AllLayersData, placementLayer: PlacementLayer) {
                for (listener in listeners) {
                    listener.trackPlacementLayer(wrapper, placementLayer)
                }
            }

            override fun trackPlacementKey(wrapper: AllLayersData, eventAction: String) {
                for (listener in listeners) {
                    listener.trackPlacementKey(wrapper, eventAction)
                }
            }

            // The Int and the three Booleans are forwarded positionally. Swapping two Boolean
            // arguments here would still compile, so the order must stay identical to the
            // interface signature or every listener receives mislabeled flags.
            override fun trackRequestDetails(wrapper: AllLayersData, eventAction: String, eventValue: String, intValue: Int, isActive: Boolean, isEnabled: Boolean, isVisible: Boolean) {
                for (listener in listeners) {
                    listener.trackRequestDetails(wrapper, eventAction, eventValue, intValue, isActive, isEnabled, isVisible)
                }
            }

            override fun trackNavigationFlow(wrapper: AllLayersData, navigationFlow: NavigationFlowLayer) {
                for (listener in listeners) {
                    listener.trackNavigationFlow(wrapper, navigationFlow)
                }
            }

            override fun trackPageContainer(wrapper: AllLayersData, pageContainer: PageContainerLayer) {
                for (listener in listeners) {
                    listener.trackPageContainer(wrapper, pageContainer)
                }
            }

            override fun trackChainIndex(wrapper: AllLayersData, eventType: String, chainIndex: Int, isInitialCall: Boolean, isSuccess: Boolean, isCall: Boolean) {
                for (listener in listeners) {
                    listener.trackChainIndex(wrapper, eventType, chainIndex, isInitialCall, isSuccess, isCall)
                }
            }

            override fun trackEmbeddedView(wrapper: AllLayersData, embeddedViewLayer: EmbeddedViewLayer, eventAction: String, eventValue: String) {
                for (listener in listeners) {
                    listener.trackEmbeddedView(wrapper, embeddedViewLayer, eventAction, eventValue)
                }
            }

            override fun trackPlacementStart(wrapper: AllLayersData, placementLayer: PlacementLayer) {
                for (listener in listeners) {
                    listener.trackPlacementStart(wrapper, placementLayer)
                }
            }

            override fun trackPlacementId(wrapper: AllLayersData, eventAction: String) {
                for (listener in listeners) {
                    listener.trackPlacementId(wrapper, eventAction)
                }
            }

            // eventValue, eventValues and eventLabel may be null, and eventValues may also contain
            // null entries. The hub neither filters nor defaults them, so each listener must
            // handle nulls itself.
            override fun trackRequestIndexEvent(wrapper: AllLayersData, eventAction: String, requestIndexValue: Int, isPrimaryRequest: Boolean, isSecondaryRequest: Boolean, isFallbackRequest: Boolean, eventValue: String?, eventValues: List<String?>?, eventLabel: String?) {
                for (listener in listeners) {
                    listener.trackRequestIndexEvent(wrapper, eventAction, requestIndexValue, isPrimaryRequest, isSecondaryRequest, isFallbackRequest, eventValue, eventValues, eventLabel)
                }
            }

            override fun trackOperationFlow(wrapper: AllLayersData, operation: OperationLayer, flowType: AuthenticationType) {
                for (listener in listeners) {
                    listener.trackOperationFlow(wrapper, operation, flowType)
                }
            }

            override fun trackOperationResult(wrapper: AllLayersData, operation: OperationLayer, resultType: AuthenticationType) {
                for (listener in listeners) {
                    listener.trackOperationResult(wrapper, operation, resultType)
                }
            }

            override fun trackNavigationDetails(wrapper: AllLayersData, navigationFlow: NavigationFlowLayer, eventAction: String, eventValue: String) {
                for (listener in listeners) {
                    listener.trackNavigationDetails(wrapper, navigationFlow, eventAction, eventValue)
                }
            }

            override fun trackOperationStart(wrapper: AllLayersData, operation: OperationLayer) {
                for (listener in listeners) {
                    listener.trackOperationStart(wrapper, operation)
                }
            }

            override fun trackOperationChain(wrapper: AllLayersData, operation: OperationLayer, eventValue: String, eventValues: List<String?>) {
                for (listener in listeners) {
                    listener.trackOperationChain(wrapper, operation, eventValue, eventValues)
                }
            }

            override fun trackStringPair(wrapper: AllLayersData, eventAction: String, eventValue: String) {
                for (listener in listeners) {
                    listener.trackStringPair(wrapper, eventAction, eventValue)
                }
            }

            override fun trackOperationEnd(wrapper: AllLayersData, operation: OperationLayer, authenticationType: AuthenticationType) {
                for (listener in listeners) {
                    listener.trackOperationEnd(wrapper, operation, authenticationType)
                }
            }

            override fun trackOperationList(wrapper: AllLayersData, operationLayer: OperationLayer, eventValues: List<String>) {
                for (listener in listeners) {
                    listener.trackOperationList(wrapper, operationLayer, eventValues)
                }
            }

            override fun trackNavigationEvent(wrapper: AllLayersData, event: NavigationFlowLayer) {
                for (listener in listeners) {
                    listener.trackNavigationEvent(wrapper, event)
                }
            }

            override fun trackReturnEvent(wrapper: AllLayersData, eventAction: String, eventValue: ReturnEventType) {
                for (listener in listeners) {
                    listener.trackReturnEvent(wrapper, eventAction, eventValue)
                }
            }

            override fun trackPageContainerEvent(wrapper: AllLayersData, pageContainer: PageContainerLayer) {
                for (listener in listeners) {
                    listener.trackPageContainerEvent(wrapper, pageContainer)
                }
            }

            override fun trackOperationSummary(wrapper: AllLayersData, operation: OperationLayer, eventAction: List<String?>) {
                for (listener in listeners) {
                    listener.trackOperationSummary(wrapper, operation, eventAction)
                }
            }

            override fun trackOperationProgress(wrapper: AllLayersData, operation: OperationLayer, eventAction: AuthenticationType) {
                for (listener in listeners) {
                    listener.trackOperationProgress(wrapper, operation, eventAction)
                }
            }

            // Two Int and two String arguments are passed in the order they arrive. The compiler
            // treats same-typed arguments as interchangeable, so reordering them would mislabel
            // position data for every listener without any error.
            override fun trackPageContainerMove(wrapper: AllLayersData, pageContainer: PageContainerLayer, eventPosition: Int, eventPosition2: Int, eventPosition3: String, eventPosition4: String, eventAction: MovementType) {
                for (listener in listeners) {
                    listener.trackPageContainerMove(wrapper, pageContainer, eventPosition, eventPosition2, eventPosition3, eventPosition4, eventAction)
                }
            }

            override fun trackSimpleEvent(wrapper: AllLayersData, eventType: String) {
                for (listener in listeners) {
                    listener.trackSimpleEvent(wrapper, eventType)
                }
            }

            override fun trackOperationPage(wrapper: AllLayersData, operation: OperationLayer) {
                for (listener in listeners) {
                    listener.trackOperationPage(wrapper, operation)
                }
            }

            override fun trackPayloadEvent(wrapper: AllLayersData, eventAction: String, eventValue: EventPayload) {
                for (listener in listeners) {
                    listener.trackPayloadEvent(wrapper, eventAction, eventValue)
                }
            }

            override fun trackOperationId(wrapper: AllLayersData, operation: OperationLayer, eventValue: String) {
                for (listener in listeners) {
                    listener.trackOperationId(wrapper, operation, eventValue)
                }
            }

            override fun trackStringDetails(wrapper: AllLayersData, eventAction: String, eventValue: String) {
                for (listener in listeners) {
                    listener.trackStringDetails(wrapper, eventAction, eventValue)
                }
            }

            override fun trackStringExtras(wrapper: AllLayersData, appVersion: String, eventValue: String) {
                for (listener in listeners) {
                    listener.trackStringExtras(wrapper, appVersion, eventValue)
                }
            }

            override fun trackOperationExtras(wrapper: AllLayersData, operation: OperationLayer, flowType: AuthenticationType) {
                for (listener in listeners) {
                    listener.trackOperationExtras(wrapper, operation, flowType)
                }
            }

            override fun trackPageDetails(wrapper: AllLayersData, pageLayer: PageLayer) {
                for (listener in listeners) {
                    listener.trackPageDetails(wrapper, pageLayer)
                }
            }

            override fun trackOperationMetrics(wrapper: AllLayersData, operationLayer: OperationLayer, authenticationType: AuthenticationType) {
                for (listener in listeners) {
                    listener.trackOperationMetrics(wrapper, operationLayer, authenticationType)
                }
            }

            override fun trackOperationName(wrapper: AllLayersData, operationLayer: OperationLayer, eventValue: String) {
                for (listener in listeners) {
                    listener.trackOperationName(wrapper, operationLayer, eventValue)
                }
            }

            override fun trackPlacementFailure(wrapper: AllLayersData, placementLayer: PlacementLayer, reason: ConfigurationFailureType) {
                for (listener in listeners) {
                    listener.trackPlacementFailure(wrapper, placementLayer, reason)
                }
            }

            override fun trackPlacementEnd(wrapper: AllLayersData, placementLayer: PlacementLayer) {
                for (listener in listeners) {
                    listener.trackPlacementEnd(wrapper, placementLayer)
                }
            }
        }
        // The object returned here is the single instance stored in the broadcaster field.
        return broadcaster
    }

    /**
     * Duplicate detection uses contains, which compares with equals. For types that keep default
     * identity equality, only the very same instance is rejected, and a fresh object of the same
     * class is added again. A rejected duplicate returns early and leaves the order of existing
     * entries unchanged.
     */
    fun addListener(listener: AnalyticsListener) {
        if (listeners.contains(listener)) {
            return
        }
        listeners.add(listener)
    }

    /**
     * Creates a new StoreUnlockListener on each call, so whether a second call adds a second
     * receiver depends on how equals is defined for that class. With identity equality, two calls
     * mean two load requests for every matching event.
     */
    fun registerStoreUnlockListener() {
        addListener(StoreUnlockListener())
    }

    // Loads the store unlock rewarded video for the store placement once AdsKit is initialized
    class StoreUnlockListener : BaseSdkEventListener() {
        /**
         * Calls super first so the base class's handling of the activity event still runs before
         * the store check. The activity argument plays no part in the check itself.
         */
        public override fun trackActivityEvent(wrapper: AllLayersData, eventType: String?, activity: Activity) {
            super.trackActivityEvent(wrapper, eventType, activity)

            // Both conditions must hold: the placement key must match this exact literal, and
            // AdsKit must report INITIALIZED_5. Kotlin == compares string content and yields false
            // rather than throwing if placementKey is null. For example, if the key matches while
            // AdsKit is still in another state, the load is skipped, and this method does not
            // retry it later.
            if ("TNR#everywhere#store" == wrapper.placementKey && AdsKit.getInitializationStatus() == AdsKit.InitializationStatus.INITIALIZED_5) {
                // Requests a load of the store_unlock_app rewarded video. Every qualifying
                // activity event reaches this line again, so repeated store events request
                // repeated loads.
                AdsKit.loadRewardedVideo("store_unlock_app")
            }
        }
    }
}
