package com.ralvalor.sdk.sessionskit;

public final class R {

    public static final class string {
        /**
         * Not final, so this identifier can be reassigned at runtime.
         */
        public static int stringId = 2132018706;
    }
}
