package v9;

import java.util.Map;

/** The interstitial configuration as the interstitial manager reads it. */
public interface InterstitialConfig {
    /** Meta placement to ad unit id. */
    Map<String, String> getPlacements();

    /** The shortest time between two interstitials. */
    int getMinIntervalSeconds();
}
