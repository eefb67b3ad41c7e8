package com.ralvalor.sdk.eventkit;

public final class R {

    /**
     * String resource id; its value must match the app's resource table.
     */
    public static final class string {
        public static int eventkitStringId = 2132017781;
    }
}
