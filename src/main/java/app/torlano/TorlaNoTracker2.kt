/*
 * Turns ad mediation callbacks for impression, load, payment and load failure into JSON events and
 * hands each to the TorlaNoTrackingSender. Each event starts from createBaseEventObject, then
 * gains an event_type, the ad format string, the ad unit id and waterfall details serialized by
 * the private toJson helpers. The class keeps no state beyond its two constructor values; every
 * call builds a fresh object.
 */
package app.torlano

import android.os.Bundle
import app.torlano.TorlaNoTracker.AdType
import app.config2.AppConfig
import raldador.TorlaNoTrackingSender
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxMediatedNetworkInfo
import com.applovin.mediation.MaxNetworkResponseInfo
import com.applovin.mediation.MaxNetworkResponseInfo.AdLoadState.AD_LOADED
import com.applovin.mediation.MaxNetworkResponseInfo.AdLoadState.AD_LOAD_NOT_ATTEMPTED
import com.applovin.mediation.MaxNetworkResponseInfo.AdLoadState.FAILED_TO_LOAD
import com.ralvalor.sdk.adskit.ilrd.ILRDEventImpressionDataMediationMax
import org.json.JSONArray
import org.json.JSONObject

/**
 * Wraps [TorlaNoTrackingSender] and sends ad mediation events through it.
 */
internal class TorlaNoTracker2(
    private val torlaNoTrackingSender: TorlaNoTrackingSender,
    private val baseConfig: AppConfig
) : TorlaNoTracker {

    /**
     * Exhaustive over AdType; note REWARDED maps to "reward", not "rewarded".
     */
    private fun AdType.toTorlaNoAdFormat(): String =
        when (this) {
            AdType.APP_OPEN -> "app_open"
            AdType.BANNER -> "banner"
            AdType.INTERSTITIAL -> "interstitial"
            AdType.REWARDED -> "reward"
            AdType.NATIVE -> "native"
        }

    // -------------------------------------------- JSON helpers --------------------------------------------

    private fun Bundle.toJson(): JSONObject {
        // JSONObject.put with a null value removes the key, so Bundle entries holding null do not
        // appear in the output.
        return JSONObject().apply {
            for (key in keySet()) {
                put(key, get(key))
            }
        }
    }

    private fun MaxError.toJson(): JSONObject {
        return JSONObject().apply {
            put("code", code)
            put("message", message)
        }
    }

    private fun MaxMediatedNetworkInfo.toJson(): JSONObject {
        return JSONObject().apply {
            put("name", name)
            put("adapter_class_name", adapterClassName)
            put("adapter_version", adapterVersion)
            put("sdk_version", sdkVersion)
        }
    }

    private fun ILRDEventImpressionDataMediationMax.toJson(): JSONObject {
        return JSONObject().apply {
            put("revenue_precision", revenuePrecision)
            put("revenue", revenue)
        }
    }

    /**
     * Produces one JSON object per network response, in waterfall order.
     */
    private fun List<MaxNetworkResponseInfo>.toJson(): JSONArray {
        val networkResponsesJsonArray = JSONArray()

        for (networkResponse in this) {
            JSONObject().apply {
                // The state is encoded as a number: null gives -1, AD_LOAD_NOT_ATTEMPTED 0,
                // AD_LOADED 1, FAILED_TO_LOAD 2. The null branch is needed for the when to be
                // exhaustive over a nullable enum.
                val adLoadStateJsonValue = when (networkResponse.adLoadState) {
                    null -> -1
                    AD_LOAD_NOT_ATTEMPTED -> 0
                    AD_LOADED -> 1
                    FAILED_TO_LOAD -> 2
                }
                put("ad_load_state", adLoadStateJsonValue)
                put("mediated_network", networkResponse.mediatedNetwork.toJson())
                // The credentials are a Bundle, so they go through Bundle.toJson above.
                put("credentials", networkResponse.credentials.toJson())
                put("latency", networkResponse.latencyMillis)
                // A null error removes the key, so "ad_error" is present only for responses that
                // carry an error.
                put("ad_error", networkResponse.error?.toJson())

            }.let {
                networkResponsesJsonArray.put(it)
            }
        }

        return networkResponsesJsonArray
    }

    /**
     * sdk_version and format_version are fixed literals; installation_id and app_key come from the
     * AppConfig.
     */
    private fun createBaseEventObject(): JSONObject {
        return JSONObject().apply {
            put("installation_id", baseConfig.installationId)
            put("app_key", baseConfig.appId)
            put("device_type", "android")
            put("sdk_version", "6.00.00")
            put("format_version", 1)
        }
    }

    /**
     * Impression and loaded events carry identical fields and differ only in event_type.
     */
    override fun trackImpression(adType: AdType, adUnitId: String, maxAd: MaxAd) {
        val impressionJson = createBaseEventObject()
        impressionJson.apply {
            put("event_type", "admediation_impression")
            put("ad_type", adType.toTorlaNoAdFormat())
            put("ad_unit_id", adUnitId)

            put("network_responses", maxAd.waterfall.networkResponses.toJson())
            put("network_name", maxAd.networkName)
            // This is the whole waterfall's latency; each network's own latency sits inside
            // network_responses.
            put("latency", maxAd.waterfall.latencyMillis)
        }

        torlaNoTrackingSender.track(impressionJson)
    }

    override fun trackLoaded(adType: AdType, adUnitId: String, maxAd: MaxAd) {
        val loadedJson = createBaseEventObject()
        loadedJson.apply {
            put("event_type", "admediation_loaded")
            put("ad_type", adType.toTorlaNoAdFormat())
            put("ad_unit_id", adUnitId)

            put("network_responses", maxAd.waterfall.networkResponses.toJson())
            put("network_name", maxAd.networkName)
            put("latency", maxAd.waterfall.latencyMillis)
        }

        torlaNoTrackingSender.track(loadedJson)
    }

    /**
     * The chained apply blocks all act on the same object; besides the common fields, this event
     * adds "value" holding revenue and its precision.
     */
    override fun trackPaid(
        adType: AdType,
        adUnitId: String,
        maxAd: MaxAd,
        irldEventImpressionDataMediationMax: ILRDEventImpressionDataMediationMax
    ) {
        val adImpressionJson = createBaseEventObject()
        adImpressionJson.apply {
            put("event_type", "admediation_paid")
            put("ad_type", adType.toTorlaNoAdFormat())
            put("ad_unit_id", adUnitId)

        }.apply {
            put("value", irldEventImpressionDataMediationMax.toJson())
        }.apply {

            put("network_responses", maxAd.waterfall.networkResponses.toJson())
            put("network_name", maxAd.networkName)
            put("latency", maxAd.waterfall.latencyMillis)
        }

        torlaNoTrackingSender.track(adImpressionJson)
    }

    /**
     * There is no MaxAd on failure, so network_name and latency are left out.
     */
    override fun trackFailedToLoad(adType: AdType, adUnitId: String, error: MaxError) {
        val failToLoadJson = createBaseEventObject()
        failToLoadJson.apply {
            put("event_type", "admediation_failed_to_load")
            put("ad_type", adType.toTorlaNoAdFormat())
            put("ad_unit_id", adUnitId)

            val networkResponsesJsonArray =
                error.waterfall?.networkResponses?.toJson() ?: JSONArray()
            put("network_responses", networkResponsesJsonArray)
        }

        torlaNoTrackingSender.track(failToLoadJson)
    }
}
