package app.placement

/**
 * Keeps the placement the app asked for and opens its screen once the dynamic configuration is
 * synchronized (implemented by PlacementManager).
 */
interface LayerPlacementManager {

    /**
     * Registers the activity and synchronization callbacks; later calls do nothing.
     */
    fun initialize()

    /**
     * Records a request for the placement key and returns it; it replaces any earlier one.
     */
    fun requestPlacement2(placementKey: String): PlacementRequest

    /**
     * The request waiting or shown, or null.
     */
    fun getCurrentPlacement(): PlacementRequest?

    fun reportCurrentPlacement()

    /**
     * Forgets the current request, so that no later synchronization opens it.
     */
    fun clearPlacement()
}
