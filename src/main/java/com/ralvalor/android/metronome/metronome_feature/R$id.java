package com.ralvalor.android.metronome.metronome_feature;

/**
 * The fields are non-final, so Java rejects them as switch case labels; compare them with if/else
 * instead. The values rise mostly by one, with a few gaps, so a missing value is no error.
 */
public final class R$id {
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
