package com.ralvalor.android.apps.guitartuner;

/**
 * The arrays are public and non-final. Every reader shares the same array object, so writing an
 * element changes it for all of them.
 */
public final class R$styleable {
    public static int[] a = {2130968963, 2130968964, 2130968965, 2130968966, 2130968967, 2130968968, 2130968969, 2130968970};
    /**
     * b through i are 0 to 7, one value per slot of the eight-entry a. Anything 8 or above would
     * throw ArrayIndexOutOfBoundsException when used on a.
     */
    public static int b = 0;
    public static int c = 1;
    public static int d = 2;
    public static int e = 3;
    public static int f = 4;
    public static int g = 5;
    public static int h = 6;
    public static int i = 7;
    public static int[] j = {2130970217, 2130970218, 2130970219};
    /**
     * k, l and m are 0 to 2, matching the three entries of j.
     */
    public static int k = 0;
    public static int l = 1;
    public static int m = 2;
    public static int[] n = {2130969665};
    /**
     * No initializer, so this is 0 by Java's default for static int fields, the only usable
     * position in the one-element n.
     */
    public static int o;
    public static int[] p = {2130969666};
    /**
     * Also defaults to 0, the only usable position in the one-element p.
     */
    public static int q;
    public static int[] r = {2130969832};
    /**
     * Set to 0 explicitly, the only usable position in the one-element r.
     */
    public static int s = 0;
}
