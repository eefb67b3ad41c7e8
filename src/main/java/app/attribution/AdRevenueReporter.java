/*
 * Declares how ad revenue is reported, along with two enums that turn the app's own ad format and
 * mediation source values into the AppsFlyer SDK's types. Each enum maps its constants one to one
 * through a switch, so a new constant needs a matching case or the conversion throws.
 */
package app.attribution;

import runtime.NoWhenBranchException;

import com.appsflyer.AppsFlyerAdNetworkEventType;
import com.appsflyer.MediationNetwork;

import enums.EnumEntries;
import enums.EnumEntriesFactory;

public interface AdRevenueReporter {
    /**
     * Receives one revenue event: revenue is a plain double paired with a separate currency
     * string, and the format and source enums are meant to be turned into SDK values with the
     * methods below.
     */
    void reportAdRevenue(
            String adUnitId,
            String placement,
            AdFormat format,
            MediationSource source,
            double revenue,
            String currency,
            String campaign,
            String accountId
    );

    enum AdFormat {
        BANNER, INTERSTITIAL, NATIVE, REWARDED, APP_OPEN;
        private static final EnumEntries entries = EnumEntriesFactory.create(values());

        /**
         * Returns the string form of the matching AppsFlyer ad network event type; for example,
         * APP_OPEN gives AppsFlyerAdNetworkEventType.APP_OPEN.toString().
         */
        public final String toAppsFlyerType() {
            String type;
            switch (this) {
                case BANNER:
                    type = AppsFlyerAdNetworkEventType.BANNER.toString();
                    break;
                case INTERSTITIAL:
                    type = AppsFlyerAdNetworkEventType.INTERSTITIAL.toString();
                    break;
                case NATIVE:
                    type = AppsFlyerAdNetworkEventType.NATIVE.toString();
                    break;
                case REWARDED:
                    type = AppsFlyerAdNetworkEventType.REWARDED.toString();
                    break;
                case APP_OPEN:
                    type = AppsFlyerAdNetworkEventType.APP_OPEN.toString();
                    break;
                default:
                    // Every current constant has a case, so only a constant added without one
                    // would end here.
                    throw new NoWhenBranchException();
            }

            return type;
        }
    }

    enum MediationSource {
        IRONSOURCE,
        APPLOVINMAX,
        GOOGLEADMOB,
        FYBER,
        APPODEAL,
        ADMOST,
        TOPON,
        TRADPLUS,
        YANDEX,
        CHARTBOOST,
        UNITY,
        CUSTOMMEDIATION;
        private static final EnumEntries entries = EnumEntriesFactory.create(values());

        /**
         * Maps to the AppsFlyer MediationNetwork constant; some names are spelled differently on
         * that side, such as APPLOVINMAX to APPLOVIN_MAX and CUSTOMMEDIATION to CUSTOM_MEDIATION.
         */
        public final MediationNetwork toAppsFlyerNetwork() {
            MediationNetwork network;
            switch (this) {
                case IRONSOURCE:
                    network = MediationNetwork.IRONSOURCE;
                    break;
                case APPLOVINMAX:
                    network = MediationNetwork.APPLOVIN_MAX;
                    break;
                case GOOGLEADMOB:
                    network = MediationNetwork.GOOGLE_ADMOB;
                    break;
                case FYBER:
                    network = MediationNetwork.FYBER;
                    break;
                case APPODEAL:
                    network = MediationNetwork.APPODEAL;
                    break;
                case ADMOST:
                    network = MediationNetwork.ADMOST;
                    break;
                case TOPON:
                    network = MediationNetwork.TOPON;
                    break;
                case TRADPLUS:
                    network = MediationNetwork.TRADPLUS;
                    break;
                case YANDEX:
                    network = MediationNetwork.YANDEX;
                    break;
                case CHARTBOOST:
                    network = MediationNetwork.CHARTBOOST;
                    break;
                case UNITY:
                    network = MediationNetwork.UNITY;
                    break;
                case CUSTOMMEDIATION:
                    network = MediationNetwork.CUSTOM_MEDIATION;
                    break;
                default:
                    // As with the format switch, only a new constant without a case would end
                    // here.
                    throw new NoWhenBranchException();
            }

            return network;
        }
    }
}
