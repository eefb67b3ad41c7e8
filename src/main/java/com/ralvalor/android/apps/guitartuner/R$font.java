package com.ralvalor.android.apps.guitartuner;

/**
 * Single non-final static field, read at run time rather than inlined.
 */
public final class R$font {
    public static int a = 2131296265;
}
