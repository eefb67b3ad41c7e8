/*
 * Stand-in for SafeDK's start-up hook (an ad-SDK monitor that no registry serves; see README,
 * "Stand-ins"): there is no SDK to watch, so the hook has nothing to do.
 */
package com.safedk.android.internal;

import android.app.Application;

public final class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Application application) {
    }
}
