package com.ralvalor.android.apps.guitartuner;

/**
 * Non-final static ints; a reassignment is seen by every later reader in the process.
 */
public final class R$raw {
    public static int a = 2131951617;
    public static int b = 2131951618;
    public static int c = 2131951619;
    public static int d = 2131951620;
    public static int e = 2131951621;
    public static int f = 2131951624;
    public static int g = 2131951625;
    public static int h = 2131951626;
    public static int i = 2131951633;
}
