package com.ralvalor.sdk.pushkit;

public final class R {

    /**
     * Empty resource holder class; it declares no string identifiers.
     */
    public static final class string {
    }

    /**
     * Empty resource holder class; it declares no style identifiers.
     */
    public static final class style {
    }
}
