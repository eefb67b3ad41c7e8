/*
 * Builds the JsonRequester the app uses: a FallbackJsonRequester given the debug manager, an
 * OkHttp-based requester and the asset zip exporter. Both inner requesters are gated on the same
 * connectivity check. The application context and ConnectivityManager are read from AppContainer
 * when the factory is constructed, so AppContainer must be ready first. Each getClient call builds
 * a new chain, while the OkHttp client is created once per factory and shared.
 */
package app.net

import android.content.Context
import android.net.ConnectivityManager
import app.di.AppContainer
import app.fileio.AtomicFileWriter
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class NetworkClientFactory {

    private val context = AppContainer.getApplication()

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun getClient(): JsonRequester {
        return createPrimaryClient()
    }

    private fun createPrimaryClient(): JsonRequester {
        return FallbackJsonRequester(
            AppContainer.getDebugManager(),
            createFallbackClient(),
            createAssetExporter()
        )
    }

    private fun createAssetExporter(): JsonRequester {
        return AssetZipExporter(
            AppContainer.getDebugManager(),
            context.assets,
            object : AssetZipExporter.DebugFlag {
                override fun isEnabled(): Boolean {
                    return isNetworkConnected()
                }
            }
        )
    }

    private fun createFallbackClient(): JsonRequester {
        return OkHttpJsonRequester(
            httpClient,
            AtomicFileWriter()
        ) { isNetworkConnected() }
    }

    /**
     * Created on first use and reused; newBuilder keeps the base client's settings and changes
     * only the connect timeout to 15 seconds.
     */
    private val httpClient by lazy { AppContainer.getOkHttpClient().withTimeout() }

    private fun OkHttpClient.withTimeout(): OkHttpClient = newBuilder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .build()

    private fun isNetworkConnected(): Boolean {
        // No active network gives false, and a network still connecting counts as connected.
        return connectivityManager.activeNetworkInfo?.isConnectedOrConnecting ?: false
    }
}
