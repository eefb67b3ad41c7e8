/*
 * Stand-in for Amazon Publisher Services (header bidding before each MAX load; not served by any
 * registry here, see README, "Stand-ins"). No bid server is reached: every bid request fails.
 */
package com.amazon.device.ads;

public class DTBAdNetworkInfo {
    private final DTBAdNetwork adNetwork;

    public DTBAdNetworkInfo(DTBAdNetwork adNetwork) {
        this.adNetwork = adNetwork;
    }

    public DTBAdNetwork getAdNetwork() {
        return adNetwork;
    }
}
