/*
 * Models the three states of the page container screen: loading, error, or loaded with the
 * placement request, navigation flow and page container to bind. Loading and Error carry no data
 * and are singletons, while each Loaded holds its own values.
 */
package com.ralvalor.android.sdk.dynamic_screen.internal.page_container_activity

import app.navigation3.LayerNavigationFlow
import app.navigation5.DynamicConfiguration
import app.placement.PlacementRequest

sealed class PageContainerStatus {

    class Loaded(
        val placementRequest: PlacementRequest,
        val layerNavigationFlow: LayerNavigationFlow,
        val pageContainer: DynamicConfiguration.PageContainer,
    ) : PageContainerStatus() {

        override fun toString(): String {
            return "Loaded(placementRequest=$placementRequest, layerNavigationFlow=$layerNavigationFlow, pageContainer=$pageContainer)"
        }

        /**
         * Two Loaded instances are equal when all three fields are equal, whether or not they are
         * the same instance.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Loaded) return false

            if (placementRequest != other.placementRequest) return false
            if (layerNavigationFlow != other.layerNavigationFlow) return false
            if (pageContainer != other.pageContainer) return false

            return true
        }

        override fun hashCode(): Int {
            // Mixes the field hashes with a factor of 31; for example, hashes 1, 2 and 3 give
            // 31*(31*1+2)+3 = 1026.
            var result = placementRequest.hashCode()
            result = 31 * result + layerNavigationFlow.hashCode()
            result = 31 * result + pageContainer.hashCode()
            return result
        }
    }

    object Loading : PageContainerStatus()

    object Error : PageContainerStatus()
}
