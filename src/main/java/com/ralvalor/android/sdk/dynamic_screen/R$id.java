package com.ralvalor.android.sdk.dynamic_screen;

/**
 * The fields are non-final, so they cannot serve as switch case labels. The values jump in places,
 * so they are not one contiguous run.
 */
public final class R$id {
  public static int a = 2131362247;

  public static int b = 2131362248;

  public static int c = 2131362249;

  public static int d = 2131362250;

  public static int e = 2131362251;

  public static int f = 2131362252;

  public static int g = 2131362253;

  public static int h = 2131362254;

  public static int i = 2131362255;

  public static int j = 2131362256;

  public static int k = 2131362257;

  public static int l = 2131362258;

  public static int m = 2131362688;

  public static int n = 2131362689;

  public static int o = 2131362690;

  public static int p = 2131362691;

  public static int q = 2131362692;

  public static int r = 2131362693;

  public static int s = 2131362694;

  public static int t = 2131363661;

  public static int u = 2131364177;

  public static int v = 2131364178;
}
