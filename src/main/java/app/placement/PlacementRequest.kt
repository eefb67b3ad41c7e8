package app.placement

/**
 * Represents a placement request, created by [LayerPlacementManager.requestPlacement2].
 */
data class PlacementRequest(
    val id: String,
    val placementKey: String,
    val requestTimestampMs: Long
)
