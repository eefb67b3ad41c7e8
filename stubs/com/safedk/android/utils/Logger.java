/*
 * Stand-in for SafeDK's logger (the ad-network monitor the release build was instrumented with;
 * see README, "Stand-ins"). It only writes the instrumented call's line to the Android log.
 */
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private static final String TAG = "SafeDK";

    private Logger() {
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
