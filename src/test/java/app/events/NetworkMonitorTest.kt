/*
 * Drives the ConnectivityManager network callback that NetworkMonitor registers, through
 * Robolectric's shadow. Two networks become available and one is lost, and the monitor must still
 * report a network, so availability is tracked per network.
 */
package app.events

import android.content.Context
import android.net.ConnectivityManager
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

@RunWith(RobolectricTestRunner::class)
class NetworkMonitorTest {
    @Test
    fun losingWifiWhileMobileDataStaysUpLeavesTheNetworkAvailable() {
        val app = RuntimeEnvironment.getApplication()
        val monitor = NetworkMonitor(app)
        // single() also asserts that constructing the monitor registered exactly one callback.
        val callback = shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
            .networkCallbacks.single()
        val wifi = ShadowNetwork.newInstance(1)
        val mobile = ShadowNetwork.newInstance(2)

        callback.onAvailable(wifi)
        callback.onAvailable(mobile)
        callback.onLost(wifi)

        assertTrue(monitor.isNetworkAvailable())
    }
}
