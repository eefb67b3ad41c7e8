/* Stand-in for the AppsFlyer SDK's mediation network names (see AppsFlyerLib). */
package com.appsflyer;

public enum MediationNetwork {
    IRONSOURCE, APPLOVIN_MAX, GOOGLE_ADMOB, FYBER, APPODEAL, ADMOST, TOPON, TRADPLUS, YANDEX, CHARTBOOST, UNITY, CUSTOM_MEDIATION
}
