/*
 * Answers whether an internet-capable network is available. Once network callbacks from
 * ConnectivityManager arrive it tracks them, and until then it falls back to the active network
 * info. The callback registered at construction adds and removes networks in a concurrent set. Two
 * volatile flags carry its state to callers of isNetworkAvailable on other threads.
 */
package app.events

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import java.util.concurrent.ConcurrentHashMap

/**
 * Helper class to check/monitor if network is available/connected
 */
class NetworkMonitor(private val context: Context) {

    private var connectivityManager: ConnectivityManager = getConnectivityManager()

    @Volatile
    private var callbackReceived = false
    @Volatile
    private var callbackAvailable = false
    private val availableNetworks: MutableSet<Network> = ConcurrentHashMap.newKeySet()

    init {
        connectivityManager.registerNetworkCallback(
            NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build(), ConnectivityCallback()
        )
    }

    private fun getConnectivityManager(): ConnectivityManager {
        val service = Context.CONNECTIVITY_SERVICE
        return context.getSystemService(service) as ConnectivityManager
    }

    private inner class ConnectivityCallback : ConnectivityManager.NetworkCallback() {

        override fun onAvailable(network: Network) {
            super.onAvailable(network)
            availableNetworks.add(network)
            callbackAvailable = true
            callbackReceived = true
        }

        override fun onLost(network: Network) {
            super.onLost(network)
            // callbackReceived stays true, so after losing every network it reads as unavailable
            // instead of being polled.
            availableNetworks.remove(network)
            // The flag is recomputed from the set rather than cleared, so losing one of two
            // networks still reads as available.
            callbackAvailable = availableNetworks.isNotEmpty()
        }
    }

    fun isNetworkAvailable(): Boolean {
        // Until the first onAvailable, the flags carry no information, so the answer comes from
        // activeNetworkInfo. For example, with no callback yet and no active network, it returns
        // false.
        if (!callbackReceived) {
            val activeNetwork = connectivityManager.activeNetworkInfo
            return activeNetwork != null && activeNetwork.isConnectedOrConnecting
        }
        return callbackAvailable
    }


}
