/*
 * Builds a TorlaNoTracker by creating the sender from the ads parameters and pairing it with their
 * platformAdapter as app config.
 */
package app.torlano

import raldador.TorlaNoTrackerFactory
import com.ralvalor.sdk.adskit.AdsKitParameters

internal class AdsTrackerFactory(private val adsConfig: AdsKitParameters) {

    fun create(): TorlaNoTracker {
        val torlaNoTrackingSender =
            TorlaNoTrackerFactory(adsConfig).create()

        val baseConfig = adsConfig.platformAdapter

        return TorlaNoTracker2(torlaNoTrackingSender, baseConfig)
    }
}
