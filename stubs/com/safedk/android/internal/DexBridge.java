/*
 * Stand-in for SafeDK's bridge into the instrumented Application (see README, "Stand-ins"). There
 * is no SafeDK runtime here: the hook only logs that the application started.
 */
package com.safedk.android.internal;

import android.app.Application;
import android.util.Log;

public final class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Application application) {
        Log.d("SafeDK", "onCreate " + application.getClass().getName());
    }
}
