package com.ralvalor.android.apps.guitartuner;

/**
 * Four non-final static ints; any code can reassign them at run time.
 */
public final class R$menu {
    public static int a = 2131689473;
    public static int b = 2131689475;
    public static int c = 2131689476;
    public static int d = 2131689480;
}
