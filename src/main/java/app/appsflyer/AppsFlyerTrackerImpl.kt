package app.appsflyer

import app.attribution.AdRevenueReporter
import com.appsflyer.AFAdRevenueData
import com.appsflyer.AppsFlyerLib

/**
 * Hands each ad revenue to AppsFlyer: the network that paid, the mediation and the amount, with the
 * ad unit, format and, when given, campaign and account as additional parameters.
 */
class AppsFlyerTrackerImpl(private val appsFlyerLib: AppsFlyerLib) : AdRevenueReporter {

    override fun reportAdRevenue(
        adUnitId: String,
        placement: String,
        format: AdRevenueReporter.AdFormat,
        source: AdRevenueReporter.MediationSource,
        revenue: Double,
        currency: String,
        campaign: String?,
        accountId: String?
    ) {
        val data = AFAdRevenueData(adUnitId, source.toAppsFlyerNetwork(), currency, revenue)
        val parameters = mutableMapOf<String, Any>("ad_unit" to placement, "ad_type" to format.toAppsFlyerType())
        campaign?.let { parameters["campaign"] = it }
        accountId?.let { parameters["account_id"] = it }
        appsFlyerLib.logAdRevenue(data, parameters)
    }
}
