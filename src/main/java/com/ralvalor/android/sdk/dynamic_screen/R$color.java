package com.ralvalor.android.sdk.dynamic_screen;

/**
 * The fields are non-final, so they cannot be used as switch case labels.
 */
public final class R$color {
  public static int a = 2131099817;

  public static int b = 2131099825;

  public static int c = 2131099826;

  public static int d = 2131099827;

  public static int e = 2131099830;
}
