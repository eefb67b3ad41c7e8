package com.ralvalor.android.apps.guitartuner;

/**
 * These fields are public static but not final. They cannot be used as switch case labels, and any
 * code in the process can reassign them, which changes what every later reader sees.
 */
public final class R$color {
    public static int a = 2131099728;
    public static int b = 2131099729;
    public static int c = 2131099731;
    public static int d = 2131099732;
    public static int e = 2131099733;
    public static int f = 2131099734;
    public static int g = 2131099735;
    public static int h = 2131099922;
    public static int i = 2131100752;
    public static int j = 2131100753;
    public static int k = 2131100759;
    public static int l = 2131100760;
    public static int m = 2131100762;
    public static int n = 2131100763;
    public static int o = 2131100764;
    public static int p = 2131100765;
    public static int q = 2131100766;
    public static int r = 2131100767;
    public static int s = 2131100768;
    public static int t = 2131100769;
}
