/*
 * Checks that LayerListenerHub's broadcaster forwards one call to each registered listener once,
 * in registration order, even when one listener was added twice.
 */
package app.events3

import app.analytics.events.AnalyticsListener.AllLayersData
import app.analytics.events.AnalyticsListener.PlacementLayer
import org.junit.Assert.assertEquals
import org.junit.Test

class LayerListenerHubTest {

    /**
     * Logs the listener name, placement key and elapsed milliseconds as one string, so the order
     * and the arguments of every call can be compared at once.
     */
    private class Recorder(val seen: MutableList<String>, val name: String) : BaseSdkEventListener() {
        override fun trackPlacementStart(allLayersData: AllLayersData, placementLayer: PlacementLayer) {
            seen += "$name:${allLayersData.placementKey}:${placementLayer.elapsedMsSincePlacementRequested}"
        }
    }

    @Test
    fun theBroadcasterFansEachEventOutToEveryListenerOnceInOrder() {
        val hub = LayerListenerHub()
        val seen = mutableListOf<String>()
        val first = Recorder(seen, "first")
        hub.addListener(first)
        hub.addListener(Recorder(seen, "second"))
        // Adding first a second time must not make it hear the event twice.
        hub.addListener(first)

        hub.getBroadcaster().trackPlacementStart(AllLayersData("TNR#everywhere#store", "r1"), PlacementLayer(12))

        assertEquals(listOf("first:TNR#everywhere#store:12", "second:TNR#everywhere#store:12"), seen)
    }
}
