/*
 * Stand-in for the AppLovin MAX SDK (ad mediation; the served one cannot run here, see README,
 * "Stand-ins"). No ad server is reached: every load reports no fill.
 */
package com.applovin.mediation.nativeAds.adPlacer;

import java.util.Set;
import java.util.TreeSet;

/** Where native ads go in a list: fixed positions, then every repeating interval. */
public class MaxAdPlacerSettings {
    private final String adUnitId;
    private final Set<Integer> fixedPositions = new TreeSet<>();
    private int repeatingInterval;

    public MaxAdPlacerSettings(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void addFixedPosition(int position) {
        fixedPositions.add(position);
    }

    public Set<Integer> getFixedPositions() {
        return fixedPositions;
    }

    public int getRepeatingInterval() {
        return repeatingInterval;
    }

    public void setRepeatingInterval(int repeatingInterval) {
        this.repeatingInterval = repeatingInterval;
    }
}
