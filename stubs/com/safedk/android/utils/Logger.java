/*
 * Stand-in for SafeDK's logger (an ad-SDK monitor that no registry serves; see README,
 * "Stand-ins"): the app's own call traces go to logcat.
 */
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
