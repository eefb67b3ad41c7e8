/*
 * Records the action lists reported for each layer and ad id, and passes ad events to the screen
 * listener or to the presenter. Show, request and pause callbacks are forwarded to the presenter
 * without changes. A close callback remembers the page container, binds its pages and listeners to
 * the screen, and then sets the rewarded flag from it.
 */
package app.caltanix

import android.app.Activity
import app.analytics.events.AnalyticsListener.OnBoardingEventType
import app.caltanix.ProcessState as Catalog
import app.navigation5.DynamicConfiguration.MovingPagesContainer
import java.util.Collections

class CaltaNixController(
    private val screen: ScreenStateListener,
    private val pageContainerHorizontalMultiPagesManager: AdPresenter,
) : AdLifecycleListener {

    /**
     * Two-level map from layer to ad id (null ids are allowed) to a read-only copy of the actions
     * last reported for that pair.
     */
    private val actionsByLayer = hashMapOf<Catalog, HashMap<Int?, List<*>>>()
    private var currentPageContainer: MovingPagesContainer? = null

    override fun onAdLoaded(
        layer: Catalog,
        adId: Int?,
        actions: List<*>,
    ) {
        if (!actionsByLayer.containsKey(layer)) {
            actionsByLayer[layer] = hashMapOf()
        }

        // The !! cannot fail because a missing layer gets an empty map just above.
        val layerActionsById = actionsByLayer[layer]!!
        // Copying into a new ArrayList before wrapping means later changes to the caller's list
        // are not seen here; a repeated id replaces its earlier list.
        layerActionsById[adId] = Collections.unmodifiableList(ArrayList(actions))
        actionsByLayer[layer] = layerActionsById
    }

    override fun onAdEvent(
        adId: Int,
        onBoardingSkipReason: OnBoardingEventType?,
        showDrawable: String?,
        enabled: Boolean,
    ) {
        screen.setAdsEnabled(enabled)
    }

    override fun onAdRequested(
        activity: Activity,
        adId: Int,
    ) {
        pageContainerHorizontalMultiPagesManager.onAdError(adId)
    }

    override fun onAdClosed(pageContainer: MovingPagesContainer) {
        currentPageContainer = pageContainer
        // Pages are bound before the rewarded flag is set, so the screen already has the new
        // placements when the flag changes.
        bindPageContainer(pageContainer)
        screen.setRewardedEnabled(isPageEnabled(pageContainer))
    }

    override fun onAdShown(
        pageContainer: MovingPagesContainer,
        newMoveTimerValue: Int,
        newLoadRequestCounterValue: Int,
    ) {
        pageContainerHorizontalMultiPagesManager.onAdShown(pageContainer, newMoveTimerValue, newLoadRequestCounterValue)
    }

    override fun onPause(activity: Activity) {
        pageContainerHorizontalMultiPagesManager.onAdDismissed()
    }

    /**
     * The rewarded flag is simply the container's animated value.
     */
    private fun isPageEnabled(pageContainer: MovingPagesContainer): Boolean {
        return pageContainer.animated
    }

    private fun bindPageContainer(pageContainer: MovingPagesContainer) {
        screen.setPlacements(pageContainer.movingPages)
        screen.removePlacements(pageContainer.staticPages)

        // Null first or second pages are skipped, so no listener is added or removed for them.
        pageContainer.firstPage?.let { firstPage ->
            screen.addListener(firstPage)
        }

        pageContainer.secondPage?.let { secondPage ->
            screen.removeListener(secondPage)
        }
    }
}
