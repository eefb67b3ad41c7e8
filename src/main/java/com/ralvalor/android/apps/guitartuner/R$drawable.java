package com.ralvalor.android.apps.guitartuner;

/**
 * Names run from a to z, then A to Z, then a0 to o0. Declaration order interleaves them, but no
 * initializer depends on another, so the order does not matter.
 */
public final class R$drawable {
    /**
     * Not final, so none of these can be a switch case label; code that branches on them needs
     * if/else comparisons.
     */
    public static int a = 2131230940;
    public static int a0 = 2131231342;
    public static int b = 2131230941;
    public static int b0 = 2131231345;
    public static int c = 2131230945;
    public static int c0 = 2131231346;
    public static int d = 2131230946;
    public static int d0 = 2131231347;
    public static int e = 2131230961;
    public static int e0 = 2131231350;
    public static int f = 2131230963;
    public static int f0 = 2131231430;
    public static int g = 2131230964;
    public static int g0 = 2131231823;
    public static int h = 2131230965;
    public static int h0 = 2131231824;
    public static int i = 2131230966;
    public static int i0 = 2131231825;
    public static int j = 2131230981;
    public static int j0 = 2131231828;
    public static int k = 2131230982;
    public static int k0 = 2131231833;
    public static int l = 2131230983;
    public static int l0 = 2131231834;
    public static int m = 2131230985;
    public static int m0 = 2131231835;
    public static int n = 2131230986;
    public static int n0 = 2131231836;
    public static int o = 2131230987;
    public static int o0 = 2131231838;
    public static int p = 2131230989;
    public static int q = 2131230990;
    public static int r = 2131230991;
    public static int s = 2131230992;
    public static int t = 2131230993;
    public static int u = 2131230994;
    public static int v = 2131230998;
    public static int w = 2131231011;
    public static int x = 2131231012;
    public static int y = 2131231014;
    public static int z = 2131231016;
    public static int A = 2131231017;
    public static int B = 2131231018;
    public static int C = 2131231019;
    public static int D = 2131231020;
    public static int E = 2131231021;
    public static int F = 2131231032;
    public static int G = 2131231033;
    public static int H = 2131231034;
    public static int I = 2131231036;
    public static int J = 2131231037;
    public static int K = 2131231039;
    public static int L = 2131231040;
    public static int M = 2131231041;
    public static int N = 2131231042;
    public static int O = 2131231044;
    public static int P = 2131231045;
    public static int Q = 2131231046;
    public static int R = 2131231047;
    public static int S = 2131231048;
    public static int T = 2131231049;
    public static int U = 2131231057;
    public static int V = 2131231058;
    public static int W = 2131231059;
    public static int X = 2131231060;
    public static int Y = 2131231088;
    public static int Z = 2131231339;
}
