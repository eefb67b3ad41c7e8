package com.ralvalor.android.sdk.dynamic_screen;

/**
 * The fields are non-final, so they cannot be used as switch case labels. The values are not
 * contiguous.
 */
public final class R$layout {
  public static int a = 2131558509;

  public static int b = 2131558525;

  public static int c = 2131558526;

  public static int d = 2131558542;

  public static int e = 2131558543;

  public static int f = 2131558544;

  public static int g = 2131558787;

  public static int h = 2131558788;

  public static int i = 2131558789;

  public static int j = 2131558800;
}
