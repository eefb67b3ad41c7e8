package com.ralvalor.android.metronome.metronome_feature;

public final class R {

    /**
     * The fields are non-final, so they cannot be used as switch case labels.
     */
    public static final class color {
      public static int a = 2131100609;

      public static int b = 2131100621;
    }

    /**
     * The fields are non-final, so they cannot be used as switch case labels.
     */
    public static final class dimen {
      public static int a = 2131166085;

      public static int b = 2131166092;

      public static int c = 2131166095;
    }

    /**
     * The fields are non-final, so they cannot be used as switch case labels.
     */
    public static final class drawable {
      public static int a = 2131231615;

      public static int b = 2131231617;

      public static int c = 2131231618;

      public static int d = 2131231620;

      public static int e = 2131231621;
    }

    /**
     * No constants of this kind are declared in this package.
     */
    public static final class font {}

    /**
     * The fields are non-final, so Java rejects them as switch case labels; compare them with if/else
     * instead. The values rise mostly by one, with a few gaps, so a missing value is no error.
     */
    public static final class id {
      public static int a = 2131363226;

      public static int b = 2131363227;

      public static int c = 2131363228;

      public static int d = 2131363229;

      public static int e = 2131363230;

      public static int f = 2131363231;

      public static int g = 2131363232;

      public static int h = 2131363233;

      public static int i = 2131363234;

      public static int j = 2131363235;

      public static int k = 2131363236;

      public static int l = 2131363237;

      public static int m = 2131363238;

      public static int n = 2131363239;

      public static int o = 2131363240;

      public static int p = 2131363241;

      public static int q = 2131363242;

      public static int r = 2131363243;

      public static int s = 2131363244;

      public static int t = 2131363245;

      public static int u = 2131363246;

      public static int v = 2131363248;

      public static int w = 2131363250;

      public static int x = 2131363251;

      public static int y = 2131363252;

      public static int z = 2131363253;

      public static int A = 2131363254;

      public static int B = 2131363255;

      public static int C = 2131363256;

      public static int D = 2131363258;

      public static int E = 2131363259;

      public static int F = 2131363260;

      public static int G = 2131363262;

      public static int H = 2131363263;

      public static int I = 2131363264;

      public static int J = 2131363266;
    }

    /**
     * The fields are non-final, so they cannot be used as switch case labels.
     */
    public static final class layout {
      public static int a = 2131558691;

      public static int b = 2131558692;

      public static int c = 2131558693;

      public static int d = 2131558694;

      public static int e = 2131558695;

      public static int f = 2131558696;
    }

    /**
     * The only field is non-final, so it cannot be used as a switch case label.
     */
    public static final class menu {
      public static int a = 2131689479;
    }

    /**
     * No constants of this kind are declared in this package.
     */
    public static final class string {}
}
