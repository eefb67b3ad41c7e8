package com.ralvalor.sdk.sessionskit;

public final class R$string {
    /**
     * Not final, so this identifier can be reassigned at runtime.
     */
    public static int stringId = 2132018706;
}
