package com.ralvalor.android.apps.guitartuner;

/**
 * Non-final static ints, like the other classes here. Callers read the current value at run time,
 * not an inlined copy.
 */
public final class R$dimen {
    public static int a = 2131165283;
    public static int b = 2131165284;
    public static int c = 2131165287;
    public static int d = 2131165288;
    public static int e = 2131165289;
    public static int f = 2131165291;
    public static int g = 2131165292;
    public static int h = 2131165293;
    public static int i = 2131165294;
    public static int j = 2131165295;
    public static int k = 2131165296;
    public static int l = 2131165297;
    public static int m = 2131165298;
    public static int n = 2131165586;
    public static int o = 2131166383;
    public static int p = 2131166389;
    public static int q = 2131166390;
}
