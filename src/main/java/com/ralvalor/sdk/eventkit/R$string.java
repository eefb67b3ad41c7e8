package com.ralvalor.sdk.eventkit;

/**
 * String resource id; its value must match the app's resource table.
 */
public final class R$string {
    public static int eventkitStringId = 2132017781;
}
