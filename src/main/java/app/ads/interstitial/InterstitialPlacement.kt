/*
 * Lists the two interstitial placements, each with a name and an ad unit id; toMap() collects them
 * keyed by name.
 */
package app.ads.interstitial

enum class InterstitialPlacement {
    INTERSTITIAL_APP,
    INTERSTITIAL_GAME;

    fun getPlacementId(): String {
        return when (this) {
            // Both placements return the same id string, so only their names tell them apart.
            INTERSTITIAL_APP, INTERSTITIAL_GAME -> "YOUR_AD_UNIT_ID"
        }
    }

    fun getPlacementName(): String {
        return when (this) {
            INTERSTITIAL_APP -> "interstitial_app"
            INTERSTITIAL_GAME -> "interstitial_game"
        }
    }

    companion object {
        /**
         * List of all the placements.
         *
         * @return map from placement name to placement id
         */
        fun toMap(): Map<String, String> {
            // The two names differ, so the map always holds two entries.
            val placements: MutableMap<String, String> = HashMap<String, String>()
            for (placement in entries) {
                placements.put(placement.getPlacementName(), placement.getPlacementId())
            }
            return placements
        }
    }
}
