/*
 * Opens a placement screen for an activity and passes configuration-sync status changes on to
 * navigator listeners. The started placement is read live from layerPlacementManager. navigate
 * does nothing if that key is already started, throws if a different one is, and otherwise
 * requests the placement and hands it to pageManagerInternal. The init block registers a sync
 * listener that runs notifyListeners on every status change.
 */
package app.placement2

import android.app.Activity
import app.analytics.events.AnalyticsListener
import app.dynamicconfig.ConfigurationSyncManager
import app.pagemanager.PageManagerInternal
import app.placement.LayerPlacementManager
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Class to manage starting placements on the screen.
 */
internal class PlacementStarter(
    private val dynamicConfigurationSynchronizationManager: ConfigurationSyncManager,
    private val layerPlacementManager: LayerPlacementManager,
    private val pageManagerInternal: PageManagerInternal,
) : ActivityNavigator {

    /**
     * Listeners notified when the configuration synchronization status changes.
     */
    private val listeners = CopyOnWriteArrayList<ActivityNavigator.Listener>()

    /**
     * An alias for getting started placement key.
     */
    val startedPlacementKey: String?
        get() = layerPlacementManager.getCurrentPlacement()?.placementKey

    /**
     * Runs on every sync status change, whatever the previous status or failure type. Iterating a
     * CopyOnWriteArrayList walks a snapshot, so listeners can be added or removed while
     * notification is in progress.
     */
    private fun notifyListeners() {
        listeners.forEach {
            it.onPlacementsReady()
        }
    }

    /**
     * Opens the requested placement.
     */
    override fun navigate(
        activity: Activity,
        placementKey: String,
        closeActionBehaviour: ActivityNavigator.FinishMode,
    ) {
        // Read once into a local so that the check, the throw and its message all see the same
        // value, since the getter asks the manager each time.
        val startedPlacementKey = startedPlacementKey
        // Asking again for the placement already started returns without opening a second screen.
        if (startedPlacementKey == placementKey) {
            return
        }
        // Any other started key is an error: with "home" started, navigate("promo") throws.
        if (startedPlacementKey != null) {
            throw IllegalStateException("You are starting the placement \"$placementKey\" but the placement \"$startedPlacementKey\" is already started. Check the getStartedPlacementKey() method.")
        }
        val placementRequest = layerPlacementManager.requestPlacement2(placementKey)
        pageManagerInternal.open(activity, placementRequest, closeActionBehaviour)
    }

    /**
     * Init blocks run after the property initializers above them, so listeners already exists when
     * the sync callback is registered.
     */
    init {
        dynamicConfigurationSynchronizationManager.registerListener(object : ConfigurationSyncManager.Listener {
            /**
             * Configuration sync callback.
             */
            override fun onConfigurationStatusChanged(
                previousStatus: ConfigurationSyncManager.Status,
                failureType: AnalyticsListener.ConfigurationFailureType?,
            ) {
                notifyListeners()
            }
        })
    }
}
