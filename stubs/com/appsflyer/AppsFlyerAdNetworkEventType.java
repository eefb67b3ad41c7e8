/* Stand-in for the AppsFlyer SDK's ad format names (see AppsFlyerLib). */
package com.appsflyer;

public enum AppsFlyerAdNetworkEventType {
    BANNER, INTERSTITIAL, NATIVE, REWARDED, APP_OPEN
}
