/*
 * Checks that every manifest placement also appears in the local list. An empty manifest list
 * always passes.
 */
package config.placements

object PlacementValidator {

    fun <T> hasAllPlacements(
        appManifestPlacements: List<T>,
        localDynamicConfigurationPlacements: List<T>
    ): Boolean {
        return localDynamicConfigurationPlacements.containsAll(appManifestPlacements)
    }
}
