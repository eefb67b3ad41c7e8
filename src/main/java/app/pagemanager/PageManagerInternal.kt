package app.pagemanager

import android.app.Activity
import app.placement.PlacementRequest
import app.placement2.ActivityNavigator
import com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity.PageContainerActivity

/**
 * Opens the page container of a placement and keeps the listeners of the page containers.
 */
class PageManagerInternal {

    interface Listener

    interface PageContainerListener : Listener

    private val listeners = mutableListOf<Listener>()

    /**
     * Starts the page container activity of the placement; it resolves the container from the
     * synchronized configuration.
     */
    fun open(activity: Activity, placementRequest: PlacementRequest, closeActionBehaviour: ActivityNavigator.FinishMode) {
        PageContainerActivity.startWithoutUuid(activity, placementRequest, closeActionBehaviour)
    }

    fun addListener(listener: Listener) {
        if (listener !in listeners) listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }
}
