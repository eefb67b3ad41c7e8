package com.ralvalor.sdk.appkits.mad_mode;

public final class R {

    /**
     * Holds no XML resource ids for this package.
     */
    public static final class xml {
    }
}
