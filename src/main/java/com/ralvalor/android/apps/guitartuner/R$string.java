package com.ralvalor.android.apps.guitartuner;

/**
 * Non-final static ints, so they are not switch case labels and not inlined into callers; names
 * run a to z, A to Z, then a0 to l0.
 */
public final class R$string {
    public static int a = 2132017497;
    public static int a0 = 2132018111;
    public static int b = 2132017498;
    public static int b0 = 2132018112;
    public static int c = 2132017499;
    public static int c0 = 2132018394;
    public static int d = 2132017503;
    public static int d0 = 2132018395;
    public static int e = 2132017504;
    public static int e0 = 2132019023;
    public static int f = 2132017505;
    public static int f0 = 2132019024;
    public static int g = 2132017506;
    public static int g0 = 2132019025;
    public static int h = 2132017507;
    public static int h0 = 2132019032;
    public static int i = 2132017550;
    public static int i0 = 2132019033;
    public static int j = 2132017912;
    public static int j0 = 2132019034;
    public static int k = 2132017913;
    public static int k0 = 2132019035;
    public static int l = 2132017914;
    public static int l0 = 2132019036;
    public static int m = 2132017915;
    public static int n = 2132017916;
    public static int o = 2132017917;
    public static int p = 2132017918;
    public static int q = 2132017920;
    public static int r = 2132017921;
    public static int s = 2132018002;
    public static int t = 2132018003;
    public static int u = 2132018014;
    public static int v = 2132018015;
    public static int w = 2132018016;
    public static int x = 2132018020;
    public static int y = 2132018023;
    public static int z = 2132018031;
    public static int A = 2132018034;
    public static int B = 2132018035;
    public static int C = 2132018039;
    public static int D = 2132018040;
    public static int E = 2132018041;
    public static int F = 2132018042;
    public static int G = 2132018044;
    public static int H = 2132018045;
    public static int I = 2132018046;
    public static int J = 2132018047;
    public static int K = 2132018049;
    public static int L = 2132018052;
    public static int M = 2132018054;
    public static int N = 2132018058;
    public static int O = 2132018059;
    public static int P = 2132018082;
    public static int Q = 2132018101;
    public static int R = 2132018102;
    public static int S = 2132018103;
    public static int T = 2132018104;
    public static int U = 2132018105;
    public static int V = 2132018106;
    public static int W = 2132018107;
    public static int X = 2132018108;
    public static int Y = 2132018109;
    public static int Z = 2132018110;
}
