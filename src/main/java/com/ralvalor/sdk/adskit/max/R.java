package com.ralvalor.sdk.adskit.max;

public final class R {

    /**
     * Declares no members. The class name is all it provides.
     */
    public static final class string {}
}
