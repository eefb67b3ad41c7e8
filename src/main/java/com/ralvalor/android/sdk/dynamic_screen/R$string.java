package com.ralvalor.android.sdk.dynamic_screen;

/**
 * The fields are non-final, so they cannot be used as switch case labels.
 */
public final class R$string {
  public static int a = 2132017635;

  public static int b = 2132017636;

  public static int c = 2132017637;

  public static int d = 2132017638;

  public static int e = 2132017639;

  public static int f = 2132017672;

  public static int g = 2132017746;
}
